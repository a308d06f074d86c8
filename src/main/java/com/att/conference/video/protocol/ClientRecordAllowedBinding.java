/*
 * Adapts EventProfile.clientRecordAllowed to the ValueAccessor get/set pair; setValue casts to
 * Boolean, so other value types throw ClassCastException.
 */
package com.att.conference.video.protocol;

final class ClientRecordAllowedBinding implements ValueAccessor {
    final EventProfile owner;

    ClientRecordAllowedBinding(final EventProfile profile) {
        this.owner = profile;
    }

    @Override
    public final Object getValue() {
        return this.owner.clientRecordAllowed;
    }

    @Override
    public final void setValue(final Object value) {
        this.owner.clientRecordAllowed = (Boolean) value;
    }
}
