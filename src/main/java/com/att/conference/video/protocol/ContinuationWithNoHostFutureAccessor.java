/*
 * Bridges a generic attribute field to the continuationWithNoHostFuture flag of one EventProfile,
 * casting set values to Boolean, so another type throws ClassCastException.
 */
package com.att.conference.video.protocol;

final class ContinuationWithNoHostFutureAccessor implements ValueAccessor {
    @Override
    public final Object getValue() {
        return owner.continuationWithNoHostFuture;
    }

    @Override
    public final void setValue(Object value) {
        owner.continuationWithNoHostFuture = (Boolean) value;
    }

    ContinuationWithNoHostFutureAccessor(EventProfile owner) {
        this.owner = owner;
    }

    final EventProfile owner;
}
