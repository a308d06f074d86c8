/*
 * Single-method contract for anything that can supply an identifier string.
 */
package engine.com.att.connect;

public interface IdentifierProvider {
    String getIdentifier();
}
