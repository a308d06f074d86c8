/*
 * Exposes the streamLevels string of one StreamConfig as a ValueAccessor; setValue casts, so a
 * non-String argument throws ClassCastException.
 */
package com.att.conference.video.protocol;

final class StringFieldAccessor implements ValueAccessor {
    final StreamConfig owner;

    StringFieldAccessor(StreamConfig config) {
        owner = config;
    }

    @Override
    public final Object getValue() {
        return owner.streamLevels;
    }

    @Override
    public final void setValue(Object value) {
        owner.streamLevels = (String) value;
    }
}
