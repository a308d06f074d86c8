/*
 * Turns AsCanvasListener callbacks into drawing work. Cursor messages update shared state
 * directly, while frame, blit and cursor-notification messages become commands run in order on the
 * PaintLoop thread. The first full frame creates the frame bitmap and starts FrameDecoder's
 * thread; later frame data is decoded there, and each decoded frame queues a blit that copies the
 * decoder's output into the bitmap under the lock before prompting a redraw. The lock guards the
 * bitmap against views reading it through lockFrame. When the loop ends, PainterCallback tears
 * down the decoder and the bitmap and notifies listeners on the main thread.
 */
package com.att.appsharing.view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.att.appsharing.codec.VideoDecoder;
import com.att.appsharing.control.AsCanvasListener;
import com.att.appsharing.control.MouseData;
import com.att.appsharing.control.SessionModeListener;
import com.att.appsharing.debug.MemoryDiagnostics;
import com.att.appsharing.message.FrameMessage;
import com.att.appsharing.message.Message2;
import com.att.appsharing.message.MessageFactory;
import com.att.appsharing.message.MouseIdMessage;
import com.att.appsharing.message.NewMouseMessage;
import com.att.appsharing.message.UpdateMouseMessage;
import com.att.log.Logger2;

import java.util.Arrays;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.ReentrantLock;

public final class Painter implements AsCanvasListener {

    /**
     * Cursor shapes keyed by mouse id, filled by new-mouse messages; CursorCommand looks up the
     * entry for cursorId, which may be absent.
     */
    final Map<Integer, MouseData> cursors = new ConcurrentHashMap<Integer, MouseData>();
    private final CommandSet commands;
    final VideoDecoder decoder;

    final FrameDecoder frameDecoder;
    /**
     * Bitmap the decoder draws into: null until the first full frame arrives, and null again after
     * recycleFrame. It is written on the paint loop thread and read by views.
     */
    public volatile Bitmap frame;
    public volatile FrameListener listener;
    /**
     * Set by a type 6 message and cleared by the next FrameCommand, which then restarts decoding
     * from a start frame.
     */
    boolean resetPending;

    /**
     * Handler on the main looper, so listener callbacks run on the UI thread whichever thread
     * posts them.
     */
    final Handler handler;

    public final CopyOnWriteArraySet<SessionModeListener> listeners = new CopyOnWriteArraySet<SessionModeListener>();
    volatile int cursorId = -1;
    volatile Point cursorPosition;
    public final PaintLoop paintLoop;

    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Set by onReset and cleared by onInvalidate; while set, cursor changes and blits update state
     * without triggering redraws.
     */
    volatile boolean paused;

    {
        commands = new CommandSet();
        handler = new Handler(Looper.getMainLooper());
    }

    public Painter(PaintLoop paintLoop, VideoDecoder decoder) {
        this.paintLoop = paintLoop;
        this.decoder = decoder;
        this.frameDecoder = new FrameDecoder(decoder);
        // Installing PainterCallback makes the end of the loop release the decoder and the frame.
        paintLoop.callback = new PainterCallback(this);
    }

    final void recycleFrame() {
        // Recycling happens under the lock, so a view holding the frame through lockFrame never
        // sees it recycled mid-draw.
        lock.lock();
        try {
            if (frame != null) {
                frame.recycle();
                frame = null;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns with the lock still held when a usable bitmap exists, and the caller must then call
     * unlockFrame; on null the lock is already released and no unlock is needed.
     */
    public final Bitmap lockFrame() {
        lock.lock();
        if (frame == null || frame.isRecycled()) {
            lock.unlock();
            return null;
        }
        return frame;
    }

    public final void unlockFrame() {
        // Checks isLocked so that a call while the lock is free does nothing instead of throwing.
        if (lock.isLocked()) {
            lock.unlock();
        }
    }

    /**
     * Types 3, 4 and 5 update cursor state and redraw at once unless paused. Type 6 marks the
     * decoder for a reset before the next frame. All others become paint loop commands.
     */
    final void handleMessage(Message2 msg) throws InterruptedException {
        if (msg.getType() != 1) {
            final Object[] args = new Object[1];
            args[0] = msg;
        }
        switch (msg.getType()) {
            case 3:
                final MouseData mouseData = ((NewMouseMessage) msg).mouseData;
                // A new shape replaces any earlier one with the same mouse id.
                cursors.put(mouseData.mouseId, mouseData);
                drawIfNotPaused();
                break;
            case 4:
                final UpdateMouseMessage updateMsg = (UpdateMouseMessage) msg;
                // A fresh Point is stored instead of changing the old one, because the view keeps
                // the reference it was last given in onCursor.
                cursorPosition = new Point(updateMsg.x, updateMsg.y);
                drawIfNotPaused();
                break;
            case 5:
                cursorId = ((MouseIdMessage) msg).mouseId;
                drawIfNotPaused();
                break;
            case 6:
                // Only a flag is set here; the reset itself happens on the paint loop thread in
                // the next FrameCommand, so it takes effect in order with frames already queued.
                resetPending = true;
                break;
            default:
                PaintLoop.PaintCommand command;
                final CommandSet commandSet = commands;
                switch (msg.getType()) {
                    case 0:
                        // Each frame gets its own command carrying its data, while the cursor and
                        // blit commands are shared instances that carry no data and whose
                        // shouldRun checks drop repeats.
                        command = commandSet.new FrameCommand((FrameMessage) msg);
                        break;
                    case 1:
                        command = commandSet.cursorCommand;
                        break;
                    case 2:
                        command = commandSet.bltCommand;
                        break;
                    default:
                        command = null;
                        break;
                }
                if (command == null) {
                    Logger2.d("not implemented: %s", msg);
                } else {
                    // enqueue first asks the command's shouldRun against the current queue, so the
                    // command may be dropped.
                    paintLoop.enqueue(command);
                }
                break;
        }
    }

    private void drawIfNotPaused() {
        if (!paused) {
            drawNow();
        }
    }

    /**
     * Sends an invalidate message through handleMessage; returns false only when interrupted, and
     * BltCommand passes that on to end the loop.
     */
    final boolean drawNow() {
        boolean result = true;
        try {
            handleMessage(MessageFactory.getInvalidate());
        } catch (InterruptedException e1) {
            Thread.currentThread().interrupt();
            result = false;
        }
        return result;
    }

    public final void sendUpdate() {
        // Queues a blit; onInvalidate uses it after clearing paused so the latest decoded picture
        // is copied in and shown.
        try {
            handleMessage(MessageFactory.getBlt());
        } catch (InterruptedException e1) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final void onBlt() {
        try {
            // The blit callback is mapped to a decoder reset message, which only sets
            // resetPending.
            handleMessage(MessageFactory.getResetDecoder());
        } catch (InterruptedException e1) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final void onStart() {
        // start does nothing if the loop is already running, but listeners are notified on the
        // main thread either way.
        paintLoop.start();
        notifyListeners();
    }

    final void notifyListeners() {
        MemoryDiagnostics.logMemory();
        Object[] args = new Object[1];
        args[0] = listeners.size();
        // Posting to the main handler makes onDown run on the UI thread after this method returns.
        handler.post(new StartNotifier(this));
    }

    @Override
    public final void onStop() {
        // Stopping joins the loop thread, whose exit runs PainterCallback; if this wait is
        // interrupted, the interrupt flag is set again.
        if (paintLoop.isRunning()) {
            try {
                paintLoop.stop();
            } catch (InterruptedException e1) {
                Thread.currentThread().interrupt();
            }
        } else {
            Logger2.d("trying to stop, but painter is not started");
        }
    }

    @Override
    public final void onReset() {
        this.paused = true;
    }

    @Override
    public final void onInvalidate() {
        this.paused = false;
        sendUpdate();
    }

    @Override
    public final void onFrameData(byte[] data, int length) {
        try {
            // Only the first length bytes are copied, so the caller's buffer is not shared with
            // the frame message that the paint loop and decoding thread read later.
            handleMessage(MessageFactory.ofFrame(Arrays.copyOf(data, length)));
        } catch (InterruptedException e1) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final void onMouseMove(short x, short y) {
        try {
            handleMessage(MessageFactory.ofUpdateMouse(x, y));
        } catch (InterruptedException e1) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final void onMouseUpdate(MouseData data) {
        try {
            handleMessage(MessageFactory.ofNewMouse(data));
        } catch (InterruptedException e1) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final void onMouseIdUpdate() {
        try {
            handleMessage(MessageFactory.ofMouseId());
        } catch (InterruptedException e1) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Command that tells one listener, on the UI thread, whether a frame exists: onIdle when there
     * is none and onDown otherwise. It never ends the loop and is always queued.
     */
    public final class PainterCommand implements PaintLoop.PaintCommand {

        final SessionModeListener listener;

        public PainterCommand(SessionModeListener listener) {
            this.listener = listener;
        }

        @Override
        public final boolean execute() {
            if (frame == null) {
                handler.post(new StopPainterTask(this));
            } else {
                handler.post(new StartPainterTask(this));
            }
            return true;
        }

        @Override
        public final boolean shouldRun(Queue<PaintLoop.PaintCommand> queue) {
            return true;
        }
    }

    /**
     * Holds the command types; its blit and cursor commands are created once and reused for every
     * message of their type.
     */
    final class CommandSet {

        final PaintLoop.PaintCommand bltCommand;
        final PaintLoop.PaintCommand cursorCommand;

        private final class BltCommand implements PaintLoop.PaintCommand {
            private BltCommand() {
            }

            @Override
            public final boolean shouldRun(Queue<PaintLoop.PaintCommand> queue) {
                // Only the queue tail is checked, so consecutive blits collapse into one.
                PaintLoop.PaintCommand last = null;
                for (PaintLoop.PaintCommand pending : queue) {
                    last = pending;
                }
                // For example, a queue of [Frame, Blt] drops a new blit, while [Blt, Frame]
                // accepts it.
                return !(last instanceof BltCommand);
            }

            @Override
            public final boolean execute() {
                // Before the first full frame there is nothing to draw into; returning true keeps
                // the loop running.
                if (frame == null) {
                    Logger2.d("BLT attempt before bitmap creation");
                    return true;
                }
                lock.lock();
                try {
                    // The decoder copies its latest picture into the frame under the lock, so
                    // views never read a half-written bitmap.
                    decoder.drawBitmap(frame);
                } finally {
                    lock.unlock();
                }
                // While paused the picture is updated without a redraw; otherwise an interrupted
                // redraw ends the loop.
                return paused || drawNow();
            }
        }

        final class FrameCommand implements PaintLoop.PaintCommand {
            final Painter painter;
            private final FrameDecoder.DecodeCallback decodeCallback;
            private final FrameMessage message;

            FrameCommand(FrameMessage frm) {
                painter = Painter.this;
                // The callback keeps a link back to this command so that the decoding thread can
                // reach the painter.
                this.decodeCallback = new FrameDecodedCallback(this);
                this.message = frm;
            }

            @Override
            public final boolean execute() {
                boolean result = true;
                final byte[] data = message.data;
                if (data.length == 0) {
                    Logger2.d("empty buffer");
                    return true;
                }
                // A pending reset stops the decoding thread and discards the frame, so this
                // message is then handled like a first frame and must carry startFlag.
                if (resetPending) {
                    frameDecoder.stop();
                    recycleFrame();
                    resetPending = false;
                }
                if (frame == null) {
                    // Without a bitmap only a frame with startFlag can start decoding; partial
                    // data that arrives first is dropped and the loop goes on.
                    if (!message.startFlag) {
                        Logger2.d("partial frame received before full frame");
                        result = true;
                    } else {
                        final FrameDecoder viewDecoder = frameDecoder;
                        // The decoder is started and its thread launched here, and the bitmap is
                        // built directly from this start frame rather than through the queue.
                        viewDecoder.decoder.startDecoder();
                        viewDecoder.decoderThread = new Thread(new DecodeRunnable(viewDecoder), viewDecoder.threadName);
                        viewDecoder.decoderThread.start();
                        frame = decoder.createBitmap(data);
                        try {
                            // Returning false on interrupt ends the paint loop, whose cleanup
                            // releases the decoder that was just started.
                            handleMessage(MessageFactory.getInvalidate());
                        } catch (InterruptedException e) {
                            return false;
                        }
                        // Listeners and the view are told only after the bitmap exists, so onFrame
                        // can read its size.
                        notifyListeners();
                        if (listener != null) {
                            listener.onFrame(frame);
                        }
                    }
                } else if (!frameDecoder.enqueue(data, decodeCallback)) {
                    result = false;
                }
                return result;
            }

            @Override
            public final boolean shouldRun(Queue<PaintLoop.PaintCommand> queue) {
                return true;
            }
        }

        private final class CursorCommand implements PaintLoop.PaintCommand {
            private CursorCommand() {
            }

            @Override
            public final boolean shouldRun(Queue<PaintLoop.PaintCommand> queue) {
                // A cursor notification is queued only when the queue is empty, so it never piles
                // up behind frame work; one that is dropped is simply skipped.
                return queue.isEmpty();
            }

            @Override
            public final boolean execute() {
                // The lookup gives null for an id with no stored shape, and the view then stops
                // drawing a cursor.
                final MouseData cursorData = cursors.get(cursorId);
                if (listener != null) {
                    listener.onCursor(cursorData, cursorPosition);
                }
                return true;
            }
        }

        private CommandSet() {
            bltCommand = new BltCommand();
            cursorCommand = new CursorCommand();
        }
    }
}
