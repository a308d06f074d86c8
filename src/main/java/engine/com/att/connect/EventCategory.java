/*
 * Declares four category constants, with ordinals 0 to 3 in order.
 */
package engine.com.att.connect;

public enum EventCategory {

    GEN_CAT,
    COMMUNICATION_CAT,
    ACCOUNT_CAT,
    MEDIA_CAT;
}
