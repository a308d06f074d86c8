/*
 * Lets generic field code read and write the allowRemoteControl flag of one EventProfile through
 * the ValueAccessor interface.
 */
package com.att.conference.video.protocol;

final class AllowRemoteControlAccessor implements ValueAccessor {
    final EventProfile owner;

    AllowRemoteControlAccessor(EventProfile profile) {
        owner = profile;
    }

    @Override
    public final Object getValue() {
        return owner.allowRemoteControl;
    }

    @Override
    public final void setValue(Object value) {
        // Values must be Booleans; anything else throws ClassCastException.
        owner.allowRemoteControl = (Boolean) value;
    }
}
