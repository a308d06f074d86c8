/*
 * Lets generic field code read and write the allowRemoteControlWhenSharingTheDesktop flag of one
 * EventProfile through the ValueAccessor interface.
 */
package com.att.conference.video.protocol;

final class AllowRemoteControlWhenSharingAccessor implements ValueAccessor {
    final EventProfile owner;

    AllowRemoteControlWhenSharingAccessor(EventProfile profile) {
        owner = profile;
    }

    @Override
    public final Object getValue() {
        return owner.allowRemoteControlWhenSharingTheDesktop;
    }

    @Override
    public final void setValue(Object value) {
        // A non-Boolean value throws ClassCastException here.
        owner.allowRemoteControlWhenSharingTheDesktop = (Boolean) value;
    }
}
