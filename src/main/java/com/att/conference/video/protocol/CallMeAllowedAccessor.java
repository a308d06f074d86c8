/*
 * Bridges a generic attribute field to the callMeAllowed flag of one EventProfile, casting each
 * set value to Boolean.
 */
package com.att.conference.video.protocol;

final class CallMeAllowedAccessor implements ValueAccessor {
    @Override
    public final Object getValue() {
        return owner.callMeAllowed;
    }

    @Override
    public final void setValue(Object value) {
        owner.callMeAllowed = (Boolean) value;
    }

    CallMeAllowedAccessor(EventProfile owner) {
        this.owner = owner;
    }

    final EventProfile owner;
}
