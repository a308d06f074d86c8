/*
 * Carries three integers, sender id, remote id and codec id, in that order. The wire has no field
 * tags, so encodeBody and decodeBody must keep the same order. AbstractMessage pads the 12-byte
 * body, already a whole number of words, and writes its length.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public class StartMsg extends AbstractMessage {
    public int senderId;
    public int remoteId;
    public int codecId;

    /**
     * Constructor to instantiate a start message
     */
    public StartMsg() {
        super(OpCode.OP_AS_START);
    }

    @Override
    protected final void encodeBody(BufferWriter buffer) {
        buffer.writeInt(this.senderId);
        buffer.writeInt(this.remoteId);
        buffer.writeInt(this.codecId);
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        // Reads mirror the order in encodeBody; swapping two lines would silently swap the ids.
        this.senderId = reader.buffer.getInt();
        this.remoteId = reader.buffer.getInt();
        this.codecId = reader.buffer.getInt();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("{ senderId: ").append(this.senderId);
        builder.append(", remoteId: ").append(this.remoteId);
        builder.append(", codecId: ").append(this.codecId);
        builder.append(" }");

        return builder.toString();
    }

}
