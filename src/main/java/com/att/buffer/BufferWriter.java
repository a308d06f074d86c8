/*
 * Writes ints, raw bytes and zero-terminated ASCII strings into a little-endian ByteBuffer,
 * padding each string to a 4-byte boundary as BufferReader.readString expects.
 */
package com.att.buffer;

import com.att.conference.client.core.video.protocol.errors.StreamException;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class BufferWriter extends ByteBufferCursor {

    public BufferWriter(ByteBuffer b) {
        super(b);
    }

    /**
     * Writes into the 4096-byte array the base class allocates.
     */
    public BufferWriter() {
    }

    public static byte[] toAsciiBytes(String s) {
        try {
            // Null is written as an empty string rather than throwing.
            if (s == null)
                s = "";
            return s.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new StreamException(e);
        }
    }

    public final void writeInt(int v) {
        buffer.putInt(v);
    }

    /**
     * Absolute put, so the position does not move and the field can be patched after later writes.
     */
    public final void writeSizeField(int v) {
        //4 bytes at offset 4
        buffer.putInt(4, v);
    }

    public final void writeString(String s) {
        if (s == null)
            s = "";

        byte[] sb = toAsciiBytes(s);

        buffer.put(sb);
        //Terminated by a single zero char
        buffer.put((byte) 0);

        //Skip padding
        skipPadding(sb.length + 1);
    }

    public final void writeBytes(byte[] a) {
        buffer.put(a);
    }
}
