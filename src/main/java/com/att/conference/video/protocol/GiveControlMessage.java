/*
 * Two-int message under OP_GIVE_CONTROL that carries a user id and a control data length, with no
 * data following the length in this body.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class GiveControlMessage extends AbstractMessage {

    private int controlDataLength;
    private int userId;

    public GiveControlMessage() {
        super(OpCode.OP_GIVE_CONTROL);
    }

    @Override
    protected final void encodeBody(BufferWriter writer) {
        writer.writeInt(this.userId);
        writer.writeInt(this.controlDataLength);
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        this.userId = reader.buffer.getInt();
        this.controlDataLength = reader.buffer.getInt();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{ controlDataLength: ").append(controlDataLength);
        builder.append(", userId: ").append(userId);
        builder.append(" }");
        return builder.toString();
    }
}
