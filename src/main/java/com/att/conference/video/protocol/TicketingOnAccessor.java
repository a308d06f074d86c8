/*
 * Exposes the ticketingOn flag of one EventProfile as a ValueAccessor for generic field code.
 */
package com.att.conference.video.protocol;

final class TicketingOnAccessor implements ValueAccessor {
    final EventProfile owner;

    TicketingOnAccessor(EventProfile profile) {
        owner = profile;
    }

    @Override
    public final Object getValue() {
        return owner.ticketingOn;
    }

    @Override
    public final void setValue(Object value) {
        // Non-Boolean values throw ClassCastException.
        owner.ticketingOn = (Boolean) value;
    }
}
