/*
 * Captures a view into an off-screen bitmap and feeds it to an encoder on a dedicated thread. On
 * enter it sizes the bitmap to fit within 1280x720, starts the encoder and posts a draw task to
 * the main thread; each draw renders the view, clears viewChanged and queues the encode task on
 * the single-thread executor. The encode task sends the bitmap, blocks until the view changes and
 * the bandwidth queue and encoder are idle, then posts the next draw after a delay derived from
 * the bitrate adapter. canvasLock guards the bitmap and canvas between the two threads.
 */
package com.att.appsharing.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.att.appsharing.codec.ModularEncoder;
import com.att.appsharing.control.BitrateAdapter;
import com.att.log.Logger2;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class AsStartedCanvas extends AbstractAsStarted {

    private float scale;
    private volatile Canvas canvas;
    private EncoderWrapper encoder;
    private volatile long lastEncodeTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object canvasLock = new Object();
    private Bitmap frameBitmap;
    private boolean scaled;
    private CanvasDrawTask drawTask;
    private volatile ScheduledExecutorService executor;


    public AsStartedCanvas(final AsStateContext stateContext,
            final View view, FrameSink sink, final BitrateAdapter session) {
        super(stateContext, view, sink, session);
    }

    @Override
    public final void enter() {
        super.enter();
        int width = this.view.getWidth();
        int height = this.view.getHeight();

        // Each axis gets a shrink factor only when it exceeds its limit; e.g. a 1920x1080 view
        // gives 1280/1920 and 720/1080, both about 0.667.
        float scaleW = width > 1280
                ? 1280.0F / width
                : 1.0F;
        float scaleH = height > 720
                ? 720.0F / height
                : 1.0F;
        if (width > 1280 || height > 720) {
            this.scaled = true;
        }

        // The smaller factor applies to both axes so the aspect ratio is kept and both limits
        // hold; e.g. 2560x720 gives 0.5 and a 1280x360 bitmap.
        this.scale = scaleW < scaleH ? scaleW : scaleH;
        this.scale = this.scale < 1.0F ? this.scale : 1.0F;
        // Only oversized views are resized; the int fields truncate the float product, e.g. 1080 *
        // 0.667 becomes 720.
        if (this.scaled) {
            // screenshot size
            width *= this.scale;
            height *= this.scale;
        }

        // Created under canvasLock because the encode thread reads frameBitmap under the same
        // lock.
        synchronized (this.canvasLock) {
            this.frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.frameBitmap);
        }

        // The wrapper records whether start completed, which exit checks before stopping the
        // encoder.
        this.encoder = new EncoderWrapper(ModularEncoder.getInstance());
        this.encoder.start(width, height);
        this.executor = Executors.newSingleThreadScheduledExecutor(
                new EncodingThreadFactory(this));
        // The encode task must exist before the first draw is posted, since the draw task submits
        // it.
        this.encodeTask = new DelayedEncodeTask();
        if (this.encoder == null) {
            throw new NullPointerException("encoder==null");
        }
        this.session.encoder = this.encoder;
        // The pre-draw listener sets viewChanged whenever the view redraws, which releases
        // awaitFrame.
        this.view.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        this.drawTask = new CanvasDrawTask();
        // The first capture is posted to the main looper because Android views are drawn on their
        // UI thread.
        this.handler.post(this.drawTask);
    }

    @Override
    public final void exit() {
        super.exit();
        this.view.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);

        // draw coroutine
        this.drawTask.cancelled = true;
        // The flag covers a draw already running, and removing callbacks drops a draw already
        // posted.
        this.handler.removeCallbacks(this.drawTask);

        // encoding coroutine
        this.encodeTask.cancelled = true;
        // shutdownNow interrupts a task blocked in awaitFrame, whose wait then returns without
        // posting another draw; queued tasks are dropped.
        List<Runnable> runnables = this.executor.shutdownNow();
        try {
            // Waits at most one second for a running encode; an interrupt here is restored for the
            // caller.
            this.executor.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            Logger2.d("interrupted while waiting for decoding to complete");
            Thread.currentThread().interrupt();
        }

        // release encoder
        if (this.encoder.started) {
            this.encoder.stop();
        }

        // release canvas
        synchronized (this.canvasLock) {
            this.frameBitmap.recycle();
            this.frameBitmap = null;
        }
    }

    @Override
    public final boolean compress(Bitmap.CompressFormat format, int quality,
            OutputStream stream) {
        // Holds canvasLock so the snapshot never overlaps a draw into the same bitmap.
        synchronized (this.canvasLock) {
            return this.frameBitmap.compress(format, quality, stream);
        }
    }

    @Override
    public final String toString() {
        return "AsStartedCanvas";
    }

    /**
     * Main-thread step that renders the view into the bitmap and hands off to the encode thread;
     * awaitFrame reposts it for every later frame.
     */
    private final class CanvasDrawTask implements Runnable {
        volatile boolean cancelled;

        @Override
        public final void run() {
            if (!this.cancelled) {
                synchronized (AsStartedCanvas.this.canvasLock) {
                    // save and restore bracket the scale and scroll transforms so they do not
                    // accumulate across repeated draws on the same canvas.
                    AsStartedCanvas.this.canvas.save();
                    if (AsStartedCanvas.this.scaled) {
                        AsStartedCanvas.this.canvas.scale(AsStartedCanvas.this.scale,
                                AsStartedCanvas.this.scale);
                    }
                    // Translating by the negative scroll offset places the visible part of the
                    // view at the bitmap origin.
                    AsStartedCanvas.this.canvas.translate(-AsStartedCanvas.this.view.getScrollX(),
                            -AsStartedCanvas.this.view.getScrollY());
                    AsStartedCanvas.this.view.draw(AsStartedCanvas.this.canvas);
                    AsStartedCanvas.this.canvas.restore();
                }
                // Clearing the flag marks the captured content as current; the next pre-draw event
                // sets it again.
                synchronized (AbstractAsStarted.viewChangedLock) {
                    AsStartedCanvas.this.viewChanged = false;
                }
                // Records when this capture finished, the base for the 400 ms spacing in
                // awaitFrame.
                AsStartedCanvas.this.lastEncodeTime = System.currentTimeMillis();
                // Rechecked so a cancel arriving during the draw does not submit to an executor
                // that exit has shut down.
                if (!this.cancelled) {
                    AsStartedCanvas.this.executor.execute(AsStartedCanvas.this.encodeTask);
                }
            }
        }
    }



    /**
     * Encode-thread half of the loop: encode sends the current bitmap, and awaitFrame decides when
     * the next draw runs.
     */
    final class DelayedEncodeTask extends AbstractAsStarted.EncodeTask {
        /**
         * Lets EncodedFrameCallback reach this state's frame sink.
         */
        final AsStartedCanvas outer = AsStartedCanvas.this;

        @Override
        protected final byte[] encode() {
            // Holding canvasLock while sending keeps the main thread from drawing into the bitmap
            // during the hand-off; chunks arrive through the callback, 1000 is the timeout given
            // to the encoder, and EncodeTask.run ignores the returned array.
            synchronized (AsStartedCanvas.this.canvasLock) {
                AsStartedCanvas.this.encoder.sendFrame(
                        AsStartedCanvas.this.frameBitmap,
                        new EncodedFrameCallback(this),
                        1000);
                return new byte[0];
            }
        }

        /**
         * Waits until the view has changed and no data is pending, then schedules
         * the next drawing of the view.
         */
        @Override
        protected final void awaitFrame() {
            try {
                synchronized (AbstractAsStarted.viewChangedLock) {
                    // The loop guards against spurious wakeups; ViewChangeListener sets the flag
                    // and notifies.
                    while (!AsStartedCanvas.this.viewChanged) {
                        AbstractAsStarted.viewChangedLock.wait();
                    }
                }
                synchronized (AbstractAsStarted.decodeLock) {
                    // Waits while the bandwidth query reports a positive available count or the
                    // encoder is busy, rechecking every 400 ms or when FrameSyncListener signals
                    // idle.
                    while ((AsStartedCanvas.this.session.bandwidthQuery.getAvailable() > 0)
                            || AsStartedCanvas.this.encoder.isBusy()) {
                        AbstractAsStarted.decodeLock.wait(400);
                    }
                }
            } catch (final InterruptedException ignored) {
                Thread.currentThread().interrupt();
                return;
            }
            final long nextEncodeTime = System.currentTimeMillis();
            // Keeps captures at least 400 ms apart; e.g. 150 ms since the last draw leaves 250 ms,
            // and 500 ms leaves 0.
            final long encodeDelay = Math.max(0, 400 - (nextEncodeTime - AsStartedCanvas.this.lastEncodeTime));
            final BitrateAdapter adapter = AsStartedCanvas.this.session;
            // Zero unless the adapter is backing off with a recent adjustment, in which case it is
            // the span from backoff start to that adjustment.
            final long pendingDelay = !adapter.isBackingOff()
                    ? 0
                    : BitrateAdapter.isStale(SystemClock.elapsedRealtime() - adapter.lastAdjustMillis)
                            ? 0
                            : adapter.lastAdjustMillis - adapter.backoffStartMillis;
            // The largest of a tenth of pendingDelay and the adapter's delay estimates for sent
            // samples at 16000 and received samples at 64000.
            long compensation = Math.max(pendingDelay / 10,
                    Math.max(
                            adapter.estimateDelay(adapter.sentSamples, 16000),
                            adapter.estimateDelay(adapter.receivedSamples, 64000)));
            // e.g. compensation 1000 with encodeDelay 250 gives 750, while compensation 300 gives
            // 250, so the 400 ms spacing still holds.
            long delay = compensation > 0
                    ? Math.max(compensation - encodeDelay, encodeDelay)
                    : encodeDelay;
            AsStartedCanvas.this.handler.postDelayed(AsStartedCanvas.this.drawTask, delay);
        }
    }

}
