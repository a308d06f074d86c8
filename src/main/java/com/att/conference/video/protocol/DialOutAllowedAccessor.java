/*
 * Exposes the dialOutAllowed flag of one EventProfile as a ValueAccessor for generic field code.
 */
package com.att.conference.video.protocol;

final class DialOutAllowedAccessor implements ValueAccessor {
    final EventProfile owner;

    DialOutAllowedAccessor(EventProfile profile) {
        owner = profile;
    }

    @Override
    public final Object getValue() {
        return owner.dialOutAllowed;
    }

    @Override
    public final void setValue(Object value) {
        // Non-Boolean values throw ClassCastException.
        owner.dialOutAllowed = (Boolean) value;
    }
}
