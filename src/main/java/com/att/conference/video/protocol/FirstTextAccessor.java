/*
 * Reads and sets firstText of one UserStatusMessage for its attribute field; a null text makes
 * writeAttributes omit it.
 */
package com.att.conference.video.protocol;

final class FirstTextAccessor implements ValueAccessor {
    @Override
    public final Object getValue() {
        return owner.firstText;
    }

    @Override
    public final void setValue(Object value) {
        owner.firstText = (String) value;
    }

    FirstTextAccessor(UserStatusMessage owner) {
        this.owner = owner;
    }

    final UserStatusMessage owner;
}
