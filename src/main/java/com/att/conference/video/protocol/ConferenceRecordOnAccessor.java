/*
 * Bridges a generic attribute field to the conferenceRecordOn flag of one EventProfile, casting
 * each set value to Boolean.
 */
package com.att.conference.video.protocol;

final class ConferenceRecordOnAccessor implements ValueAccessor {
    @Override
    public final Object getValue() {
        return owner.conferenceRecordOn;
    }

    @Override
    public final void setValue(Object value) {
        owner.conferenceRecordOn = (Boolean) value;
    }

    ConferenceRecordOnAccessor(EventProfile owner) {
        this.owner = owner;
    }

    final EventProfile owner;
}
