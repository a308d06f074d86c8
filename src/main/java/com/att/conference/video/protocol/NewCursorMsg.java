/*
 * Keeps the raw bytes of a new-cursor message rather than parsing its fields: decodeBody rewinds
 * to the start of the header and copies getLength bytes into data. encodeBody writes nothing.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;
import java.nio.BufferUnderflowException;

public final class NewCursorMsg extends Message2 {
    private int length4;
    private int bufferLength;

    public byte[] data;

    public NewCursorMsg() {
        super(OpCode.OP_AS_NEW_CURSOR);
    }

    @Override
    protected final void encodeBody(BufferWriter buffer) {
    }

    /**
     * Steps back over the 12-byte header and copies the whole message into data.
     */
    @Override
    protected final void decodeBody(BufferReader reader) {
        // getLength counts the whole message, header included; a length of 100 copies the 12
        // header bytes plus 88 body bytes.
        this.length4 = getLength();
        reader.setPosition(reader.buffer.position() - 12);
        // The check follows the rewind, so remaining already includes the header bytes that will
        // be copied.
        if (this.length4 < 0 || this.length4 > reader.buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        this.data = new byte[this.length4];
        reader.readBytes(this.data);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("IwpApplicationSharingNewCursor [mLength=")
                .append(this.length4)
                .append(",")
                .append(this.data == null ? 0 : this.data.length)
                .append(", mBufferLength=")
                .append(this.bufferLength)
                .append("]");
        return builder.toString();
    }
}
