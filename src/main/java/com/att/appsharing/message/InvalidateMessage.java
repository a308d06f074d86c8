/*
 * Stateless invalidate message with type code 1; MessageFactory shares one instance.
 */
package com.att.appsharing.message;

final class InvalidateMessage implements Message2 {
    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final String toString() {
        return "InvalidateMsg";
    }
}
