/*
 * Adapts EventProfile.hostLang to the ValueAccessor get/set pair; setValue casts to String, so
 * other value types throw ClassCastException.
 */
package com.att.conference.video.protocol;

final class HostLangBinding implements ValueAccessor {
    final EventProfile owner;

    HostLangBinding(final EventProfile profile) {
        this.owner = profile;
    }

    @Override
    public final Object getValue() {
        return this.owner.hostLang;
    }

    @Override
    public final void setValue(final Object value) {
        this.owner.hostLang = (String) value;
    }
}
