/*
 * Bridges a generic attribute field to the eventProfileLocked flag of one EventProfile, casting
 * each set value to Boolean.
 */
package com.att.conference.video.protocol;

final class EventProfileLockedAccessor implements ValueAccessor {
    @Override
    public final Object getValue() {
        return owner.eventProfileLocked;
    }

    @Override
    public final void setValue(Object value) {
        owner.eventProfileLocked = (Boolean) value;
    }

    EventProfileLockedAccessor(EventProfile owner) {
        this.owner = owner;
    }

    final EventProfile owner;
}
