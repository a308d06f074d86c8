/*
 * Keeps the raw bytes of a mouse-cursor message rather than parsing its fields: decodeBody rewinds
 * to the start of the header and copies getLength bytes into data. encodeBody writes nothing.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;
import java.nio.BufferUnderflowException;

public final class MouseCursorMsg extends Message2 {
    private int length3;
    private int bufferLength;

    public byte[] data;

    public MouseCursorMsg() {
        super(OpCode.OP_AS_MOUSE);
    }

    @Override
    protected final void encodeBody(BufferWriter buffer) {
    }

    /**
     * Steps back over the 12-byte header and copies the whole message into data.
     */
    @Override
    protected final void decodeBody(BufferReader reader) {
        // getLength counts the whole message, header included; a length of 64 copies the 12 header
        // bytes plus 52 body bytes.
        this.length3 = getLength();
        reader.setPosition(reader.buffer.position() - 12);
        // Checked after rewinding, so remaining includes the header bytes being re-read.
        if (length3 < 0 || length3 > reader.buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        this.data = new byte[length3];
        reader.readBytes(this.data);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("IwpApplicationSharingNewCursor [mLength=")
                .append(this.length3)
                .append(",")
                .append(this.data == null ? 0 : this.data.length)
                .append(", mBufferLength=")
                .append(this.bufferLength).append("]");
        return builder.toString();
    }
}
