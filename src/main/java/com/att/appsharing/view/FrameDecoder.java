/*
 * Holds the VideoDecoder, a bounded task queue and the decoding thread. FrameCommand starts the
 * decoder and the thread on the first full frame; after that, frame data arrives through enqueue
 * and DecodeRunnable drains it. stop interrupts and joins the thread, releases the decoder and
 * drops pending tasks.
 */
package com.att.appsharing.view;

import com.att.appsharing.codec.VideoDecoder;
import com.att.log.Logger2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

final class FrameDecoder {

    interface DecodeCallback {
        boolean onDecoded();
    }

    final class DecodeTask {

        final DecodeCallback callback;
        final byte[] data;

        public DecodeTask(byte[] buffer, DecodeCallback callback) {
            this.data = buffer;
            this.callback = callback;
        }
    }

    final VideoDecoder decoder;
    final BlockingQueue<DecodeTask> queue;
    Thread decoderThread;
    final String threadName = "decoding";

    FrameDecoder(VideoDecoder decoder) {
        this.decoder = decoder;
        // A capacity of 10 makes enqueue block the paint loop once ten frames are waiting, so
        // frame handling cannot run far ahead of decoding.
        queue = new LinkedBlockingQueue<DecodeTask>(10);
    }

    public final void stop() {
        if (decoderThread != null) {
            decoderThread.interrupt();
            while (true) {
                try {
                    // join is retried until it completes even if the calling thread is
                    // interrupted, and the interrupt flag is set again so the caller still sees
                    // it.
                    decoderThread.join();
                    break;
                } catch (InterruptedException e1) {
                    Logger2.d("Trying to interrupt already exiting thread. Cannot interrupt, waiting for %s thread", decoderThread.getName());
                    Thread.currentThread().interrupt();
                }
            }
            // The decoder is released only after the thread has exited, so no decode call can
            // still be using it.
            decoder.releaseDecoder();
            queue.clear();
            return;
        }
        Logger2.d("thread is null, nothing to stop");
    }

    /**
     * Blocks while the queue is full; returns false only if interrupted while waiting, which makes
     * FrameCommand fail and ends the paint loop.
     */
    public final boolean enqueue(byte[] data, DecodeCallback callback) {
        try {
            queue.put(new DecodeTask(data, callback));
            return true;
        } catch (InterruptedException e1) {
            return false;
        }
    }
}
