/*
 * Encodes bitmaps through the native modular codec and streams the result as paced chunks. start
 * initializes the native encoder and creates the single transport thread, so it must come before
 * sendFrame, which otherwise finds no executor; stop interrupts that thread and releases the
 * encoder. sendFrame encodes on the caller's thread, then hands the bytes to a ChunkSender on the
 * transport thread and blocks until sending ends, with busy true throughout.
 */
package com.att.appsharing.codec;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.att.log.Logger2;
import com.att.sharedcppcode.ModularCodecLib;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Encoder backed by the native modular codec library.
 */
public final class ModularEncoder implements FrameEncoder {
    /**
     * Bits per second, used only to pace chunks; at the default MAX_VALUE, 1000-byte chunks give
     * 8000000 / MAX_VALUE = 0 ms, so no pause.
     */
    private volatile int             bitrate  = Integer.MAX_VALUE;
    private          ExecutorService executor;
    private volatile boolean         busy;

    private static final ModularEncoder instance = new ModularEncoder();

    public static ModularEncoder getInstance() {
        return instance;
    }

    private ModularEncoder() {
    }

    @Override
    public void setBitrate(int bps) {
        this.bitrate = bps;
    }

    @Override
    public void start(int width, int height) {
        ModularCodecLib.initEncoder(width, height, 24);
        executor = Executors.newSingleThreadExecutor(new TransportThreadFactory(this));
    }

    @Override
    public void stop() {
        if (executor != null) {
            final List<Runnable> running = executor.shutdownNow();
            new StringBuilder().append(running.size()).append(" tasks have been shut down");
        }
        ModularCodecLib.releaseEncoder();
    }

    @Override
    public void sendFrame(Bitmap bitmap, ChunkCallback callback, int msgLength) {
        busy = true;
        new StringBuilder("encoding: w=").append(bitmap.getWidth()).append(", h=").append(bitmap.getHeight());
        final byte[] buffer = ModularCodecLib.encode(bitmap);
        if (buffer.length != 0) {
            final ChunkSender sender = new ChunkSender(buffer, callback, msgLength);
            try {
                executor.submit(sender).get();
            } catch (InterruptedException e) {
                new StringBuilder().append(sender).append(" interrupted");
                // Restores the interrupt flag for the caller; the submitted sender is not
                // cancelled and may still run on the transport thread.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                Logger2.d("exception while getting result: " + e.getCause());
            }
        }
        busy = false;
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    private final class ChunkSender implements Runnable {
        private final ChunkCallback callback;
        private final byte[]        data;
        private final int           chunkSize;
        /**
         * Captured once at construction, so every chunk of a frame carries the same value,
         * elapsedRealtime truncated to int.
         */
        private final int           timestamp;

        ChunkSender(byte[] data, ChunkCallback callback, int chunkSize) {
            this.data = data;
            this.callback = callback;
            this.chunkSize = chunkSize;
            this.timestamp = (int) SystemClock.elapsedRealtime();
        }

        @Override
        public void run() {
            int remaining = data.length;
            int position = 0;
            ChunkCallback.ChunkPosition cp = ChunkCallback.ChunkPosition.FIRST;
            while (remaining > 0 && !Thread.currentThread().isInterrupted()) {
                int curSize;
                // A frame no larger than chunkSize is sent as one LAST chunk, so FIRST appears
                // only for frames that need two or more chunks.
                if (remaining > chunkSize) {
                    curSize = chunkSize;
                } else {
                    curSize = remaining;
                    cp = ChunkCallback.ChunkPosition.LAST;
                }
                callback.onChunk(data, position, curSize, cp, timestamp);
                // The pause is the time one full chunk takes at bitrate, in int milliseconds:
                // 1000-byte chunks at 80000 bps give 8000000 / 80000 = 100 ms. It also follows the
                // last chunk, and bitrate must be non-zero.
                final long sleepMsec = (chunkSize << 3) * 1000 / bitrate;
                if (sleepMsec > 0) {
                    try {
                        Thread.sleep(sleepMsec);
                    } catch (InterruptedException e) {
                        // An interrupt, such as the one from stop's shutdownNow, abandons the rest
                        // of the frame.
                        return;
                    }
                }
                position += curSize;
                remaining = data.length - position;
                cp = ChunkCallback.ChunkPosition.MIDDLE;
            }
        }
    }
}
