/*
 * Splits the incoming stream into records. Each record has a 5-byte header whose last two bytes
 * give the payload length, followed by that many encrypted bytes, which are read through the
 * decrypting payload stream. Only read(byte[]) delivers data.
 */
package com.att.connect.ssl;

import java.io.IOException;
import java.io.InputStream;

final class RecordInputStream extends InputStream {
    private final InputStream payload;
    private final byte[] header = new byte[5];
    private final InputStream original;
    /** Payload bytes of the current record that the caller's buffer had no room for yet. */
    private int remaining;

    RecordInputStream(InputStream original, InputStream payload) {
        if (original == null) {
            throw new IllegalArgumentException("original InputStream cannot be null");
        }
        this.original = original;
        this.payload = payload;
    }

    public int read() {
        throw new RuntimeException("Not implemented");
    }

    public int read(byte[] bytes, int off, int len) {
        throw new RuntimeException("Not implemented");
    }

    public int read(byte[] buffer) throws IOException {
        int result = -1;

        // A new header is read only after the previous payload is used up, so one record can span
        // several calls. For example, a length of 300 read into a 256-byte array returns 256 and
        // leaves 44. The next call then returns those 44 without reading a header.
        if (this.remaining > 0 || StreamUtils.readFully(this.original, this.header, 5) != -1) {
            if (this.remaining == 0) {
                // Bytes 3 and 4 form a big-endian length from 0 to 65535. A zero-length record
                // makes this call return 0.
                this.remaining = ((header[3] & 0xFF) << 8) | (header[4] & 0xFF);
            }
            int length = Math.min(this.remaining, buffer.length);
            result = this.payload.read(buffer, 0, length);
            this.remaining -= length;
        } else {
            result = -1;
        }

        return result;
    }

}
