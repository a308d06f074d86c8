/*
 * Base for the active capture state: it holds the captured view, the frame sink, the bitrate
 * adapter and an encode task, and shares two static locks with the listeners that wake waiting
 * encode work. On enter it registers a bandwidth listener whose idle event wakes threads waiting
 * on decodeLock, and exit removes it again. Pausing switches to a paused state, resuming releases
 * the sink and switches to the stopped state, and a second start request is refused.
 */
package com.att.appsharing.state;

import android.view.View;
import android.view.ViewTreeObserver;

import com.att.appsharing.control.BitrateAdapter;
import com.att.bandwidth.StateListener;
import com.att.log.Logger2;

public abstract class AbstractAsStarted extends AbstractAsUpState {
    protected abstract class EncodeTask implements Runnable {
        volatile boolean cancelled;

        protected abstract void awaitFrame();

        protected abstract byte[] encode();

        @Override
        public void run() {
            try {
                // Cancellation is checked before encoding and again before waiting, so a task
                // cancelled during the encode skips the wait.
                if (!cancelled) {
                    encode();
                    if (!cancelled) {
                        awaitFrame();
                    }
                }
            } catch (final Exception e) {
                // Any exception ends this run and is only logged.
                Logger2.d(e);
            }
        }
    }

    /**
     * Static, so every instance shares them: viewChangedLock guards viewChanged, and decodeLock is
     * waited on until bandwidth and encoder are idle.
     */
    protected static final Object viewChangedLock = new Object();
    protected static final Object decodeLock = new Object();

    /** view to capture */
    protected final View view;
    protected final BitrateAdapter session;

    protected boolean viewChanged;
    private final AsStateContext stateContext;
    protected final FrameSink sink;
    private final StateListener frameSyncListener = new FrameSyncListener(this);

    protected final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewChangeListener(this);
    protected volatile EncodeTask encodeTask;

    AbstractAsStarted(final AsStateContext stateContext, final View view,
            FrameSink sink, final BitrateAdapter session) {
        super();
        this.stateContext = stateContext;
        this.view = view;
        this.sink = sink;
        this.session = session;
    }

    @Override
    public String toString() {
        return "AbstractAsStarted";
    }

    @Override
    public void enter() {
        session.setListener(this.frameSyncListener);
        super.enter();
    }

    @Override
    public void exit() {
        session.setListener(null);
        super.exit();
    }

    @Override
    public final void pause() {
        this.stateContext.setState(
                new AsPaused(this.stateContext, this.stateContext.sink));
    }

    @Override
    public final void resume() {
        this.sink.release();
        this.stateContext.setState(this.stateContext.createStoppedState());
    }

    @Override
    public final boolean handleStart(
            final View view, final BitrateAdapter session) {
        // A start while already started logs and returns true, leaving the running capture
        // untouched.
        Logger2.d("wrong state: " + this.toString());
        return true;
    }

    @Override
    public final AsStateType getType() {
        return AsStateType.STARTED;
    }
}
