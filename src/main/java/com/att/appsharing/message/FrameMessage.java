/*
 * Wraps received frame bytes as type 0; the constructor reads a square count and a start flag from
 * the header.
 */
package com.att.appsharing.message;

public final class FrameMessage implements Message2 {
    public final byte[] data;
    private final int squares;
    public boolean startFlag;

    FrameMessage(byte[] data) {
        this.data = data;
        // Under four bytes the count is 0; bytes 02 01 00 00 give 2 + 1 * 256 = 258.
        if (this.data.length >= 4) {
            // little-endian square count in the first four bytes
            this.squares = (this.data[3] & 0xff) << 24 | (this.data[2] & 0xff) << 16
                    | (this.data[1] & 0xff) << 8 | this.data[0] & 0xff;
        } else {
            this.squares = 0;
        }
        // startFlag is true only when a fifth byte exists and equals 0x53.
        if (this.data.length > 4) {
            this.startFlag = this.data[4] == 0x53;
        }
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final String toString() {
        String str = null;
        // Headers of four bytes or fewer print ERROR instead of the fifth byte.
        if (this.data.length > 4) {
            str = "[" + (char) this.data[4] + "]";
        } else {
            str = "ERROR";
        }
        return "Frame [length=" + this.data.length + ", type=" + str +
                ", squares=" + this.squares + "]";
    }
}
