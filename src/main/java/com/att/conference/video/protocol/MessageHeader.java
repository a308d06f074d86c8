/*
 * Reads the four leading 32-bit words of a raw message array, in the order opcode, sequence, count
 * and flags, and converts the first to an OpCode.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.ByteBufferCursor;
import com.att.conference.protocol.types.OpCode;
import java.nio.ByteBuffer;

public final class MessageHeader {
    private OpCode type;
    @SuppressWarnings("unused")
    private int sequence;
    @SuppressWarnings("unused")
    private int count;
    @SuppressWarnings("unused")
    private int flags;

    /**
     * Constructs a new message header from the given buffer.
     */
    public MessageHeader(byte[] buffer) {
        // ByteBuffer.wrap shares the array without copying, and reading starts at index zero.
        ByteBufferCursor cursor = new BufferReader(ByteBuffer.wrap(buffer), null);
        this.type = OpCode.fromCode(cursor.buffer.getInt());
        this.sequence = cursor.buffer.getInt();
        this.count = cursor.buffer.getInt();
        this.flags = cursor.buffer.getInt();
    }
}
