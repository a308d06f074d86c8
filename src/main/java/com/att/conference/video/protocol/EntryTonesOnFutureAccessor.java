/*
 * Bridges a generic attribute field to the entryTonesOnFuture flag of one EventProfile, casting
 * each set value to Boolean.
 */
package com.att.conference.video.protocol;

final class EntryTonesOnFutureAccessor implements ValueAccessor  {
    @Override
    public final Object getValue() {
        return owner.entryTonesOnFuture;
    }

    @Override
    public final void setValue(Object value) {
        owner.entryTonesOnFuture = (Boolean) value;
    }

    EntryTonesOnFutureAccessor(EventProfile owner) {
        this.owner = owner;
    }

    final EventProfile owner;
}
