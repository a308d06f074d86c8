/*
 * Gives each thread one reusable StringBuilder, starting with 3500 chars of room.
 */
package com.att.log;

final class LargeBuilderLocal extends ThreadLocal<StringBuilder> {

    @Override
    protected final StringBuilder initialValue() {
        return new StringBuilder(3500);
    }
}
