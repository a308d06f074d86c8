/*
 * Reads and sets secondFlag of one UserStatusMessage for its attribute field; a null flag makes
 * writeAttributes omit it.
 */
package com.att.conference.video.protocol;

final class SecondFlagAccessor implements ValueAccessor {
    @Override
    public final Object getValue() {
        return owner.secondFlag;
    }

    @Override
    public final void setValue(Object value) {
        owner.secondFlag = (Boolean) value;
    }

    SecondFlagAccessor(UserStatusMessage owner) {
        this.owner = owner;
    }

    final UserStatusMessage owner;
}
