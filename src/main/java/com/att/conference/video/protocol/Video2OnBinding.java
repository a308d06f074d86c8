/*
 * Adapts EventProfile.video2On to the ValueAccessor get/set pair; setValue casts to Boolean, so
 * other value types throw ClassCastException.
 */
package com.att.conference.video.protocol;

final class Video2OnBinding implements ValueAccessor {
    final EventProfile owner;

    Video2OnBinding(final EventProfile profile) {
        this.owner = profile;
    }

    @Override
    public final Object getValue() {
        return this.owner.video2On;
    }

    @Override
    public final void setValue(final Object value) {
        this.owner.video2On = (Boolean) value;
    }

}
