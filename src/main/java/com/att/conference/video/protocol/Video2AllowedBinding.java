/*
 * Adapts EventProfile.video2Allowed to the ValueAccessor get/set pair; setValue casts to Boolean,
 * so other value types throw ClassCastException.
 */
package com.att.conference.video.protocol;

final class Video2AllowedBinding implements ValueAccessor {
    final EventProfile owner;

    Video2AllowedBinding(final EventProfile profile) {
        this.owner = profile;
    }

    @Override
    public final Object getValue() {
        return this.owner.video2Allowed;
    }

    @Override
    public final void setValue(final Object value) {
        this.owner.video2Allowed = (Boolean) value;
    }
}
