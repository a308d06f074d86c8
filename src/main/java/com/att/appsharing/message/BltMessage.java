/*
 * Stateless blit message with type code 2; MessageFactory shares one instance.
 */
package com.att.appsharing.message;

final class BltMessage implements Message2 {
    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final String toString() {
        return "BltMsg";
    }
}
