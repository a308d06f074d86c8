/*
 * Parses a sharing frame from a byte array: five 32-bit header words, then a payload whose size is
 * the length word minus those 20 bytes. All the work happens in the constructor.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.conference.protocol.types.OpCode;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class SharingFrameHeader {
    @SuppressWarnings("unused")
    private OpCode type;
    @SuppressWarnings("unused")
    private int length;
    @SuppressWarnings("unused")
    private int flags;
    @SuppressWarnings("unused")
    int x;
    @SuppressWarnings("unused")
    int y;
    @SuppressWarnings("unused")
    private byte[] payload;

    /**
     * Constructs a new message header from the given buffer.
     */
    public SharingFrameHeader(byte[] buffer) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        BufferReader reader = new BufferReader(byteBuffer, null);
        this.type = OpCode.fromCode(reader.buffer.getInt());
        this.length = reader.buffer.getInt();
        this.flags = reader.buffer.getInt();
        this.x = reader.buffer.getInt();
        this.y = reader.buffer.getInt();
        // length counts the 20 header bytes, so a length of 52 yields a 32-byte payload; 20 or
        // less leaves payload null.
        final int payloadLength = this.length - 20;
        if (payloadLength > 0) {
            // A length that promises more bytes than the array still holds throws
            // BufferUnderflowException.
            if (payloadLength > reader.buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            this.payload = new byte[payloadLength];
            reader.readBytes(this.payload);
        }
    }
}
