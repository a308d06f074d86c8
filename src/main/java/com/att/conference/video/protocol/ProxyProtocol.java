/*
 * Maps integer proxy-protocol codes to constants.
 */
package com.att.conference.video.protocol;

enum ProxyProtocol {
    PP_NONE(0),
    PP_IPV4(1),
    PP_IPV6(2),
    PP_ANY(3);

    private int value;

    private ProxyProtocol(int value) {
        this.value = value;
    }

    /**
     * Return ProxyProtocol for int value
     */
    public static ProxyProtocol fromValue(int value) {
        // Linear search over the four constants; an unmatched value such as 7 falls back to
        // PP_NONE instead of throwing.
        for (ProxyProtocol at : values()) {
            if (at.value == value) return at;
        }
        return PP_NONE;
    }

    /**
     * String description of proxy protocol
     */
    @Override
    public final String toString() {
        // Prints only the numeric code, so PP_IPV6 appears as { value: 2 }.
        StringBuilder builder = new StringBuilder();
        builder.append("{ value: ").append(value);
        builder.append(" }");

        return builder.toString();
    }
}
