/*
 * Bridges a generic attribute field to the startWithNoHost flag of one EventProfile, casting each
 * set value to Boolean.
 */
package com.att.conference.video.protocol;

final class StartWithNoHostAccessor implements ValueAccessor {
    @Override
    public final Object getValue() {
        return owner.startWithNoHost;
    }

    @Override
    public final void setValue(Object value) {
        owner.startWithNoHost = (Boolean) value;
    }

    StartWithNoHostAccessor(EventProfile owner) {
        this.owner = owner;
    }

    final EventProfile owner;
}
