/*
 * Exposes EventProfile.videoOn through the ValueAccessor get/set pair; setValue casts to Boolean,
 * so other value types throw ClassCastException.
 */
package com.att.conference.core.net.video.protocol.message;

final class VideoOnBinding implements ValueAccessor {
    final EventProfile owner;

    VideoOnBinding(final EventProfile profile) {
        this.owner = profile;
    }

    @Override
    public final Object getValue() {
        return this.owner.videoOn;
    }

    @Override
    public final void setValue(final Object value) {
        this.owner.videoOn = (Boolean) value;
    }
}
