/*
 * Bridges a generic attribute field to the secureCodeAllowed flag of one EventProfile, casting
 * each set value to Boolean.
 */
package com.att.conference.video.protocol;

final class SecureCodeAllowedAccessor implements ValueAccessor{
    @Override
    public final Object getValue() {
        return owner.secureCodeAllowed;
    }

    @Override
    public final void setValue(Object value) {
        owner.secureCodeAllowed = (Boolean) value;
    }

    SecureCodeAllowedAccessor(EventProfile owner) {
        this.owner = owner;
    }

    final EventProfile owner;
}
