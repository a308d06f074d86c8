/*
 * Forwards each encoded chunk from the encoder to the frame sink of the AsStartedCanvas state
 * owning the task, passing buffer, offset, length, chunk position and frame id unchanged.
 */
package com.att.appsharing.state;

import com.att.appsharing.codec.ChunkCallback;

final class EncodedFrameCallback implements ChunkCallback {
    final AsStartedCanvas.DelayedEncodeTask task;

    EncodedFrameCallback(
            final AsStartedCanvas.DelayedEncodeTask task) {
        this.task = task;
    }

    @Override
    public final void onChunk(final byte[] buf, final int offset,
            final int length, final ChunkPosition type, final int frameId) {
        this.task.outer.sink.onFrame(buf, offset, length, type, frameId);
    }
}
