/*
 * Keeps the raw bytes of a current-cursor message rather than parsing its fields: decodeBody
 * rewinds to the start of the header and copies getLength bytes into data. encodeBody writes
 * nothing.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;
import java.nio.BufferUnderflowException;

public final class CurrentCursorMsg extends Message2 {
    private int length2;
    private int bufferLength;

    public byte[] data;

    public CurrentCursorMsg() {
        super(OpCode.OP_AS_CURRENT_CURSOR);
    }

    @Override
    protected final void encodeBody(BufferWriter buffer) {
    }

    /**
     * Steps back over the 12-byte header and copies the whole message into data.
     */
    @Override
    protected final void decodeBody(BufferReader reader) {
        // getLength is taken as the byte count of the whole message, header included; for a length
        // of 40, data gets the 12 header bytes plus 28 body bytes.
        this.length2 = getLength();
        reader.setPosition(reader.buffer.position() - 12);
        // The check runs after rewinding, so remaining counts the header bytes too.
        if (length2 < 0 || length2 > reader.buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        this.data = new byte[length2];
        reader.readBytes(this.data);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("IwpApplicationSharingCurrentCursorSerialMsg [mLength=")
                .append(this.length2)
                .append(",")
                .append(this.data == null ? 0 : this.data.length)
                .append(", mBufferLength=")
                .append(this.bufferLength).append("]");
        return builder.toString();
    }
}
