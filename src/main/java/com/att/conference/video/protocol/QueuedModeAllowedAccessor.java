/*
 * Bridges a generic attribute field to the queuedModeAllowed flag of one EventProfile, casting
 * each set value to Boolean.
 */
package com.att.conference.video.protocol;

final class QueuedModeAllowedAccessor implements ValueAccessor {
    @Override
    public final Object getValue() {
        return owner.queuedModeAllowed;
    }

    @Override
    public final void setValue(Object value) {
        owner.queuedModeAllowed = (Boolean) value;
    }

    QueuedModeAllowedAccessor(EventProfile owner) {
        this.owner = owner;
    }

    final EventProfile owner;
}
