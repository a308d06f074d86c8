/*
 * Base for framed protocol messages. writeTo writes a 12-byte header of opcode, a zero int and the
 * header value, lets the subclass write its body, and then passes the total size to
 * writeLengthWords. writeLengthWords requires that size to be a multiple of 4 and records it in
 * 4-byte words. toBytes wraps writeTo with a 4096-byte cap, and read lets a subclass decode its
 * body before the reader handles padding.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.client.core.video.protocol.errors.StreamException;
import com.att.conference.protocol.types.OpCode;
import java.util.Arrays;

public abstract class Message2 {
    protected int length;
    protected int header;
    protected OpCode type;

    protected Message2(OpCode type) {
        this.type = type;
    }

    protected void writeHeader(BufferWriter writer) {
        writer.writeInt(this.type.code);
        writer.writeInt(0);
        writeHeaderValue(writer);
    }

    protected void writeHeaderValue(BufferWriter writer) {
        writer.writeInt(this.header);
    }

    public final void read(BufferReader reader) {
        int position = reader.buffer.position();
        decodeBody(reader);
        // The count is measured from the position before decoding, so only body bytes are passed
        // to skipPadding.
        reader.skipPadding(reader.buffer.position() - position);
    }

    protected abstract void encodeBody(BufferWriter outputStream);

    protected abstract void decodeBody(BufferReader inputStream);

    public final byte[] toBytes() {
        BufferWriter writer = new BufferWriter();
        writeTo(writer);
        if (writer.buffer.position() > 4096) {
            throw new StreamException("Message size exceeded its max value: " + writer.buffer.position() + ",4096");
        }
        return Arrays.copyOf(writer.buffer.array(), writer.buffer.position());
    }

    public final void writeTo(BufferWriter writer) {
        int p1 = writer.buffer.position();
        writeHeader(writer);
        encodeBody(writer);
        int p2 = writer.buffer.position();
        // The size includes the header: a 12-byte header and an 8-byte body give 20 bytes, which
        // are recorded as 5 words.
        writeLengthWords(writer, p2 - p1);
    }

    protected void writeLengthWords(BufferWriter writer, int sizeInBytes) {
        if (sizeInBytes % 4 != 0) {
            throw new StreamException("Invalid message size: " + sizeInBytes);
        }
        writer.writeSizeField(sizeInBytes / 4);
    }

    public final OpCode getType() {
        return type;
    }

    public final int getHeader() {
        return header;
    }

    public final void setHeader(int header) {
        this.header = header;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public final int getLength() {
        return length;
    }

    /**
     * Matches the three ints that writeHeader writes.
     */
    public int getHeaderSize() {
        return 12;
    }
}
