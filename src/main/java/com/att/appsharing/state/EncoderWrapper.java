/*
 * Delegating encoder that passes every call to the wrapped FrameEncoder and records whether it has
 * been started, so AsStartedCanvas.exit stops it only after a start.
 */
package com.att.appsharing.state;

import android.graphics.Bitmap;

import com.att.appsharing.codec.ChunkCallback;
import com.att.appsharing.codec.FrameEncoder;

public final class EncoderWrapper implements FrameEncoder {

    private final FrameEncoder encoder;

    public EncoderWrapper(final FrameEncoder encoder) {
        super();
        this.encoder = encoder;
    }

    /**
     * Written by start and stop and read by AsStartedCanvas.exit, with no synchronization of its
     * own.
     */
    boolean started;

    @Override
    public final boolean isBusy() {
        return this.encoder.isBusy();
    }
    @Override
    public final void start(final int width, final int height) {
        this.encoder.start(width, height);
        // Set only after the inner start returns, so a start that throws leaves it false.
        this.started = true;
    }

    @Override
    public final void stop() {
        this.encoder.stop();
        this.started = false;
    }

    @Override
    public final void sendFrame(final Bitmap bitmap,
            final ChunkCallback callback, final int timeout) {
        this.encoder.sendFrame(bitmap, callback, timeout);
    }

    @Override
    public final void setBitrate(final int bitrateKbps) {
        this.encoder.setBitrate(bitrateKbps);
    }

}
