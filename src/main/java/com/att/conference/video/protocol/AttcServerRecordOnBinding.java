/*
 * Adapts EventProfile.attcServerRecordOn to the ValueAccessor get/set pair; setValue casts to
 * Boolean, so other value types throw ClassCastException.
 */
package com.att.conference.video.protocol;

final class AttcServerRecordOnBinding implements ValueAccessor {
    final EventProfile owner;

    AttcServerRecordOnBinding(final EventProfile profile) {
        this.owner = profile;
    }

    @Override
    public final Object getValue() {
        return this.owner.attcServerRecordOn;
    }

    @Override
    public final void setValue(final Object value) {
        this.owner.attcServerRecordOn = (Boolean) value;
    }
}
