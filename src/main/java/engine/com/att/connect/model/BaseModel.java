/*
 * Empty abstract supertype that the model classes shown here extend; it declares no members.
 */
package engine.com.att.connect.model;

public abstract class BaseModel {
}
