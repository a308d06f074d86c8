/*
 * Bridges a generic attribute field to the entryTonesAllowed flag of one EventProfile, casting
 * each set value to Boolean.
 */
package com.att.conference.video.protocol;

final class EntryTonesAllowedAccessor implements ValueAccessor {
    @Override
    public final Object getValue() {
        return owner.entryTonesAllowed;
    }

    @Override
    public final void setValue(Object value) {
        owner.entryTonesAllowed = (Boolean) value;
    }

    EntryTonesAllowedAccessor(EventProfile owner) {
        this.owner = owner;
    }

    final EventProfile owner;
}
