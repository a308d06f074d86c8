/*
 * Adapts EventProfile.conferenceMode to the ValueAccessor get/set pair; setValue casts to Integer,
 * so other value types throw ClassCastException.
 */
package com.att.conference.video.protocol;

final class ConferenceModeBinding implements ValueAccessor {
    final EventProfile owner;

    ConferenceModeBinding(final EventProfile profile) {
        this.owner = profile;
    }

    @Override
    public final Object getValue() {
        return this.owner.conferenceMode;
    }

    @Override
    public final void setValue(final Object value) {
        this.owner.conferenceMode = (Integer) value;
    }
}
