/*
 * Body of the decoding thread that FrameCommand starts: it takes queued frame data from
 * FrameDecoder's queue, decodes each buffer with the shared VideoDecoder and then calls the task's
 * callback, which queues a blit.
 */
package com.att.appsharing.view;

import com.att.log.Logger2;

final class DecodeRunnable implements Runnable {

    final FrameDecoder decoder;

    DecodeRunnable(FrameDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void run() {
        final FrameDecoder frameDecoder = decoder;
        // The loop ends when the thread is interrupted, when take is interrupted, or when a
        // callback returns false.
        while (!frameDecoder.decoderThread.isInterrupted()) {
            FrameDecoder.DecodeTask task;
            boolean callbackResult;
            try {
                task = frameDecoder.queue.take();
                // Empty buffers skip the decoder entirely and count as success, so the loop goes
                // on.
                if (task.data.length == 0) {
                    Logger2.d("empty buffer - skip");
                    callbackResult = true;
                } else {
                    frameDecoder.decoder.decode(task.data, task.data.length);
                    callbackResult = task.callback.onDecoded();
                }
                if (!callbackResult) {
                    return;
                }
            } catch (InterruptedException e1) {
                return;
            }
        }
    }
}
