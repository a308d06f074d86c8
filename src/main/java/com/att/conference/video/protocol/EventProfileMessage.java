/*
 * Carries a user id, a color code and an event profile under OP_EVENT_PROFILE. Both directions
 * write or read the two ints first and then hand the same buffer to the EventProfile attribute
 * routines, so the profile's layout follows directly after them.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class EventProfileMessage extends AbstractMessage {

    private int userId;
    private EventProfileColor color;
    private EventProfile profile;

    public EventProfileMessage() {
        super(OpCode.OP_EVENT_PROFILE);
        this.color = EventProfileColor.EVENT_PROFILE_MSG_SIGNED;
        // The profile is created once and decoded into in place, so one instance is reused across
        // reads.
        this.profile = new EventProfile();
    }

    @Override
    protected final void encodeBody(BufferWriter writer) {
        writer.writeInt(this.userId);
        writer.writeInt(this.color.code);
        profile.writeAttributes(writer);
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        this.userId = reader.buffer.getInt();
        this.color = EventProfileColor.fromCode(reader.buffer.getInt());
        profile.readAttributes(reader);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{ userId: ").append(userId);
        builder.append(", color: ").append(color);
        builder.append(", profile: ").append(profile);
        builder.append(" }");
        return builder.toString();
    }
}
