/*
 * Exposes the continueWithOneParticipant flag of one EventProfile as a ValueAccessor, so generic
 * field code can get and set it.
 */
package com.att.conference.video.protocol;

final class ContinueWithOneParticipantAccessor implements ValueAccessor {
    final EventProfile owner;

    ContinueWithOneParticipantAccessor(EventProfile profile) {
        owner = profile;
    }

    @Override
    public final Object getValue() {
        return owner.continueWithOneParticipant;
    }

    @Override
    public final void setValue(Object value) {
        // A non-Boolean value throws ClassCastException.
        owner.continueWithOneParticipant = (Boolean) value;
    }
}
