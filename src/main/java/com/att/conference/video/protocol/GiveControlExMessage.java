/*
 * Two-int message under OP_GIVE_CONTROL_EX: the presenter id followed by the user system value,
 * written and read in the same order with nothing else in the body.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class GiveControlExMessage extends AbstractMessage {

    private int presenterId;
    private int userSystem;

    public GiveControlExMessage() {
        super(OpCode.OP_GIVE_CONTROL_EX);
    }

    @Override
    protected final void encodeBody(BufferWriter writer) {
        writer.writeInt(this.presenterId);
        writer.writeInt(this.userSystem);
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        this.presenterId = reader.buffer.getInt();
        this.userSystem = reader.buffer.getInt();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{ presenterID: ").append(presenterId);
        builder.append(", userSystem: ").append(userSystem);
        builder.append(" }");
        return builder.toString();
    }
}
