/*
 * Calls read repeatedly until destination holds exactly byteCount bytes from index 0, then returns
 * byteCount. It returns -1 as soon as the stream ends, even after a partial fill, and returns 0
 * when byteCount is 0.
 */
package com.att.connect.ssl;

import java.io.IOException;
import java.io.InputStream;

final class StreamUtils {

    static int readFully(InputStream stream,
            byte[] destination, int byteCount) throws IOException {
        int read = -1;
        int offset = 0;

        while (offset < byteCount) {
            read = stream.read(destination, offset, byteCount - offset);

            if (read == -1) {
                offset = -1;
                return offset;
            }

            offset += read;
        }

        return offset;
    }
}
