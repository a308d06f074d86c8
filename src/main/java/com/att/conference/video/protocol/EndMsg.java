/*
 * Carries one sender id as a 32-bit int; AbstractMessage pads the body and writes its length in
 * words.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public class EndMsg extends AbstractMessage {
    public int senderId;

    public EndMsg() {
        super(OpCode.OP_AS_END);
    }

    @Override
    protected final void encodeBody(BufferWriter buffer) {
        buffer.writeInt(this.senderId);
        // This zero word makes the encoded body eight bytes; decodeBody reads only the first four,
        // leaving it unconsumed.
        buffer.writeInt(0);
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        this.senderId = reader.buffer.getInt();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("{ senderId: ").append(this.senderId);
        builder.append(" }");

        return builder.toString();
    }
}
