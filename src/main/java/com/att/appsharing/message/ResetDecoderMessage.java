/*
 * Stateless reset-decoder message with type code 6; MessageFactory shares one instance.
 */
package com.att.appsharing.message;

final class ResetDecoderMessage implements Message2 {
    @Override
    public final int getType() {
        return 6;
    }

    @Override
    public final String toString() {
        return "ResetDecoderMsg";
    }
}
