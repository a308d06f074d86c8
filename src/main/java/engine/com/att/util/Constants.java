/*
 * Holds no members; the final class has no constants and cannot be subclassed.
 */
package engine.com.att.util;

public final class Constants
{
}
