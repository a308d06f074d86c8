/*
 * Blends two RGB colours channel by channel and always returns full opacity; the alpha bytes of
 * the start and end colours are ignored.
 */
package com.att.util;

public final class ArgbInterpolator {
    private final int startRed, startGreen, startBlue, endRed, endGreen, endBlue;

    public ArgbInterpolator(final int start, final int end) {
        this.startRed = start >> 16 & 0xff;
        this.startGreen = start >> 8 & 0xff;
        this.startBlue = start & 0xff;
        this.endRed = end >> 16 & 0xff;
        this.endGreen = end >> 8 & 0xff;
        this.endBlue = end & 0xff;
    }

    public final int interpolate(final float fraction) {
        // Each channel is start plus (end - start) * fraction, truncated; for example, red from 0
        // to 255 at 0.5 gives 127.
        return 0xff000000
                | (this.startRed + (int) ((this.endRed - this.startRed) * fraction)) << 16
                | (this.startGreen + (int) ((this.endGreen - this.startGreen) * fraction)) << 8
                | (this.startBlue + (int) ((this.endBlue - this.startBlue) * fraction));
    }
}
