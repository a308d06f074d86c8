/*
 * Gives each thread one reusable StringBuilder, starting with 100 chars of room.
 */
package com.att.log;

final class SmallBuilderLocal extends ThreadLocal<StringBuilder> {

    @Override
    protected final StringBuilder initialValue() {
        return new StringBuilder(100);
    }
}
