/*
 * Bridges a generic attribute field to the rosterReconciliationAllow flag of one EventProfile,
 * casting set values to Boolean, so another type throws ClassCastException.
 */
package com.att.conference.video.protocol;

final class RosterReconciliationAllowAccessor implements ValueAccessor  {
    @Override
    public final Object getValue() {
        return owner.rosterReconciliationAllow;
    }

    @Override
    public final void setValue(Object value) {
        owner.rosterReconciliationAllow = (Boolean) value;
    }

    RosterReconciliationAllowAccessor(EventProfile owner) {
        this.owner = owner;
    }

    final EventProfile owner;
}
