package com.att.conference.video.protocol;

final class BillingCodeCollectAccessor implements ValueAccessor {
    final EventProfile owner;

    BillingCodeCollectAccessor(EventProfile profile) {
        owner = profile;
    }

    @Override
    public final Object getValue() {
        return owner.billingCodeCollect;
    }

    @Override
    public final void setValue(Object value) {
        // A non-Boolean value throws ClassCastException.
        owner.billingCodeCollect = (Boolean) value;
    }
}
