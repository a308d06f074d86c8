/*
 * Exposes the allowUnmuteParticipants flag of one EventProfile as a ValueAccessor, so generic
 * field code can get and set it.
 */
package com.att.conference.video.protocol;

final class AllowUnmuteParticipantsAccessor implements ValueAccessor {
    final EventProfile owner;

    AllowUnmuteParticipantsAccessor(EventProfile profile) {
        owner = profile;
    }

    @Override
    public final Object getValue() {
        return owner.allowUnmuteParticipants;
    }

    @Override
    public final void setValue(Object value) {
        // The cast rejects non-Boolean values with ClassCastException.
        owner.allowUnmuteParticipants = (Boolean) value;
    }
}
