/*
 * RC4-decrypts a fixed number of socket bytes into the caller's array. RecordInputStream calls it
 * for each record payload once it has parsed that record's header. Only the offset-and-length read
 * delivers data; the other read forms throw.
 */
package com.att.connect.ssl;

import com.att.connect.rc4.Rc4Cipher;

import java.io.IOException;
import java.io.InputStream;

final class DecryptingInputStream extends InputStream {
    private final InputStream source;

    private final Rc4Cipher cipher;

    // Holds a whole record: the most that a record header's two length bytes can give.
    private final byte[] buffer = new byte[0xFFFF];

    DecryptingInputStream(InputStream source, Rc4Cipher cipher) {
        if (source == null) {
            throw new IllegalArgumentException("InputStream cannot be null");
        }
        if (cipher == null) {
            throw new IllegalArgumentException("RC4 cannot be null");
        }
        this.source = source;
        this.cipher = cipher;
    }

    public int read() {
        throw new RuntimeException("Not implemented");
    }

    public int read(byte[] bytes) {
        throw new RuntimeException("Not implemented");
    }

    /**
     * Blocks until exactly byteCount bytes arrive. If the stream ends first, it returns -1 and
     * destination is left unchanged. A byteCount above the 65535-byte buffer makes the underlying
     * read throw IndexOutOfBoundsException. Every call moves the shared read cipher forward, so
     * payloads must be read in the order they were sent.
     */
    public int read(byte[] destination, int offset, int byteCount) throws IOException {
        int read = -1;

        read = StreamUtils.readFully(this.source, this.buffer, byteCount);
        if (read != -1) {
            this.cipher.crypt(this.buffer, byteCount, destination, offset);
        }

        return read;
    }

}
