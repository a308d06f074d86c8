/*
 * Bridges a generic attribute field to the entryTonesAllowedFuture flag of one EventProfile,
 * casting each set value to Boolean.
 */
package com.att.conference.video.protocol;

final class EntryTonesAllowedFutureAccessor implements ValueAccessor {
    @Override
    public final Object getValue() {
        return owner.entryTonesAllowedFuture;
    }

    @Override
    public final void setValue(Object value) {
        owner.entryTonesAllowedFuture = (Boolean) value;
    }

    EntryTonesAllowedFutureAccessor(EventProfile owner) {
        this.owner = owner;
    }

    final EventProfile owner;
}
