/*
 * Parses a fixed mouse-position message straight from a byte array: opcode, length, sequence and
 * one word holding both coordinates. All decoding happens in the constructor rather than through
 * Message2.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.ByteBufferCursor;
import com.att.conference.protocol.types.OpCode;
import java.nio.ByteBuffer;

public final class MouseMsg {
    private OpCode type;
    private int length;
    @SuppressWarnings("unused")
    private int sequence;
    public short x;
    public short y;

    /**
     * Constructs for a new message.
     */
    public MouseMsg(byte[] buffer) {
        ByteBufferCursor cursor = new BufferReader(ByteBuffer.wrap(buffer), null);

        this.type = OpCode.fromCode(cursor.buffer.getInt());
        this.length = cursor.buffer.getInt();
        this.sequence = cursor.buffer.getInt();
        // The fourth word packs x in the high 16 bits and y in the low 16 bits; 0x00640032 gives x
        // = 100 and y = 50.
        int payload = cursor.buffer.getInt();
        this.x = (short) (payload >> 16);
        this.y = (short) payload;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IwpApplicationSharingMouse [mLength=")
                .append(this.length)
                .append(",x=")
                .append(this.x)
                .append("y=")
                .append(this.y)
                .append("]");
        return sb.toString();
    }
}
