/*
 * Reads and sets firstFlag of one UserStatusMessage for its attribute field; a null flag makes
 * writeAttributes omit it.
 */
package com.att.conference.video.protocol;

final class FirstFlagAccessor implements ValueAccessor {
    @Override
    public final Object getValue() {
        return owner.firstFlag;
    }

    @Override
    public final void setValue(Object value) {
        owner.firstFlag = (Boolean) value;
    }

    FirstFlagAccessor(UserStatusMessage owner) {
        this.owner = owner;
    }

    final UserStatusMessage owner;
}
