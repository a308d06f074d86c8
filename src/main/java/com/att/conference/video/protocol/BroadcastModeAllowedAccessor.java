/*
 * Bridges a generic attribute field to the broadcastModeAllowed flag of one EventProfile, casting
 * set values to Boolean, so another type throws ClassCastException.
 */
package com.att.conference.video.protocol;

final class BroadcastModeAllowedAccessor implements ValueAccessor {
    @Override
    public final Object getValue() {
        return owner.broadcastModeAllowed;
    }

    @Override
    public final void setValue(Object value) {
        owner.broadcastModeAllowed = (Boolean) value;
    }

    BroadcastModeAllowedAccessor(EventProfile owner) {
        this.owner = owner;
    }

    final EventProfile owner;
}
