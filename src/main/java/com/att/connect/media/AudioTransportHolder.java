/*
 * Wraps an AudioTransport so callers can hand it incoming audio buffers, stop its send queue
 * through flush, and switch its slot tracker through setMuted.
 */
package com.att.connect.media;

import java.util.concurrent.Executor;

public final class AudioTransportHolder implements MediaSink {
    public AudioTransport audioTransport;

    public AudioTransportHolder(final Executor executor) {
        this.audioTransport = new AudioTransport(executor);
    }

    @Override
    public final void deliver(int destUserId, int destRoleCode, int transportConnectionGUID, int dataStreamBurstID, boolean endOfBurst, byte[] dataBuffer, int dataLen) {
        this.audioTransport.deliver(destUserId, destRoleCode, transportConnectionGUID, dataStreamBurstID, endOfBurst, dataBuffer, dataLen);
    }

    public final void flush() {
        this.audioTransport.sendQueue.stop();
    }

    public final void setMuted(boolean enabled) {
        // enabled is passed straight to setEnabled; the holder adds no inversion.
        this.audioTransport.state.setEnabled(enabled);
    }
}
