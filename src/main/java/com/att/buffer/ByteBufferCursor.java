/*
 * Base for the reader and writer: it holds the ByteBuffer, forces little-endian order and steps
 * past padding to 4-byte boundaries.
 */
package com.att.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class ByteBufferCursor {
    public ByteBuffer buffer;

    public ByteBufferCursor(ByteBuffer raw) {
        buffer = raw;
        // Sets the order on the passed buffer itself.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public ByteBufferCursor() {
        buffer = ByteBuffer.wrap(new byte[4096]);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public final void setPosition(int i) {
        buffer.position(i);
    }

    /**
     * @return bytes skipped
     */
    public final int skipPadding(int length) {
        // For example, length 5 leaves remainder 1 and skips 3, while length 8 skips nothing.
        int d = length % 4;
        if (d > 0) {
            int x = 4 - d;
            buffer.position(buffer.position() + x);
            return x;
        }

        return 0;
    }
}
