/*
 * Bridges a generic attribute field to the secureCodeOn flag of one EventProfile, casting each set
 * value to Boolean.
 */
package com.att.conference.video.protocol;

final class SecureCodeOnAccessor implements ValueAccessor {
    @Override
    public final Object getValue() {
        return owner.secureCodeOn;
    }

    @Override
    public final void setValue(Object value) {
        owner.secureCodeOn = (Boolean) value;
    }

    SecureCodeOnAccessor(EventProfile owner) {
        this.owner = owner;
    }

    final EventProfile owner;
}
