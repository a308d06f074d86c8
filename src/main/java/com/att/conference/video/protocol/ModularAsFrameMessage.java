/*
 * Carries one piece of a frame under OP_MODULAR_AS_FRAME: a last-piece flag, the byte count and
 * the raw bytes. On encode the body is padded so that the whole message is a multiple of 4 bytes.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.client.core.video.protocol.errors.StreamException;
import com.att.conference.protocol.types.OpCode;

public class ModularAsFrameMessage  extends Message2 {

    public boolean lastPiece = false;

    public int bufferLength = 0;

    public byte[] dataBuffer = null;

    private boolean memoryAllocated = false;

    public ModularAsFrameMessage() {
        super(OpCode.OP_MODULAR_AS_FRAME);
    }

    @Override
    protected final void encodeBody(BufferWriter writer) {
        writer.writeInt(this.lastPiece ? 1 : 0);
        writer.writeInt(dataBuffer.length);
        writer.writeBytes(dataBuffer);

        // Pad the message to a multiple of 4 bytes
        int	padding = (4 - ((dataBuffer.length + 20) % 4)) % 4;
        // 20 is the 12-byte header plus the flag and length ints; 5 data bytes give 25, so 3 bytes
        // of padding make 28. The position is advanced without writing those bytes.
        if (padding > 0) {
        	writer.setPosition(padding + writer.buffer.position());
        }
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        this.lastPiece = reader.buffer.getInt() != 0;
        this.bufferLength = reader.buffer.getInt();
        // The length is checked against the unread buffer before allocating, so a bad length
        // throws instead of reading past the data.
        if (bufferLength < 0 || bufferLength > reader.buffer.remaining()) {
            throw new StreamException("Invalid buffer length: " + bufferLength);
        }
        memoryAllocated = false;
        dataBuffer = new byte[bufferLength];
        reader.readBytes(dataBuffer);
    }

    @Override
    public String toString() {
    	char	asType = ' ';
        if (dataBuffer != null && dataBuffer.length >= 5) {
            // The fifth data byte is shown as the frame type character.
            asType = (char)(dataBuffer[4] & 0xff);
        }
        return new StringBuilder("IwpModularASFrame [type = ").append(asType).append(", bMemoryAllocated=")
                .append(memoryAllocated).append(", mLastPiece=").append(lastPiece)
                .append(", dataBuffer=").append((dataBuffer == null) ? 0 : dataBuffer.length)
                .append(", mBufferLength=").append(bufferLength).append("]")
                .toString();
     }
}
