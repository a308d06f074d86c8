/*
 * Adapts EventProfile.attcServerRecordAllowed to the ValueAccessor get/set pair; setValue casts to
 * Boolean, so other value types throw ClassCastException.
 */
package com.att.conference.video.protocol;

final class AttcServerRecordAllowedBinding implements ValueAccessor {
    final EventProfile owner;

    AttcServerRecordAllowedBinding(final EventProfile profile) {
        this.owner = profile;
    }

    @Override
    public final Object getValue() {
        return this.owner.attcServerRecordAllowed;
    }

    @Override
    public final void setValue(final Object value) {
        this.owner.attcServerRecordAllowed = (Boolean) value;
    }
}
