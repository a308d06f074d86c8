/*
 * Reads ints, bytes and strings from a little-endian ByteBuffer through the shared cursor. Strings
 * follow the layout BufferWriter.writeString produces: ASCII bytes, one zero byte, then padding to
 * a 4-byte boundary.
 */
package com.att.buffer;

import com.att.conference.client.core.video.protocol.errors.StreamException;
import com.att.conference.video.protocol.MessageDecoder;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class BufferReader extends ByteBufferCursor {

    public MessageDecoder schema;

    public BufferReader(ByteBuffer b, MessageDecoder schema1) {
        super(b);
        schema = schema1;
    }

    public final int readInt(int offset) {
        return buffer.getInt(offset);
    }

    public final void readBytes(byte[] dest) {
        buffer.get(dest);
    }

    public final String readString() {
        String s = "";

        // Counts the bytes before the zero, then reset returns to the mark so they can be copied;
        // with no zero byte, get throws BufferUnderflowException.
        buffer.mark();
        int len = 0;
        while (buffer.get() != (byte) 0)
            ++len;
        buffer.reset();

        if (len > 0) {
            byte[] buf = new byte[len];
            buffer.get(buf);
            try {
                s = new String(buf, "ASCII");
            } catch (UnsupportedEncodingException e) {
                throw new StreamException(e);
            }
        }

        //Terminated by a single zero
        if (buffer.get() != (byte) 0)
            throw new StreamException("Expected 0 char");

        // Padding counts the terminator, so "abc" takes 4 bytes and "abcd" takes 5 plus 3 skipped.
        ++len;

        skipPadding(len);

        return s;
    }

}
