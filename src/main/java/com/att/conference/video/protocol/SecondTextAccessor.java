/*
 * Reads and sets secondText of one UserStatusMessage for its attribute field; a null text makes
 * writeAttributes omit it.
 */
package com.att.conference.video.protocol;

final class SecondTextAccessor implements ValueAccessor  {
    @Override
    public final Object getValue() {
        return owner.secondText;
    }

    @Override
    public final void setValue(Object value) {
        owner.secondText = (String) value;
    }

    SecondTextAccessor(UserStatusMessage owner) {
        this.owner = owner;
    }

    final UserStatusMessage owner;
}
