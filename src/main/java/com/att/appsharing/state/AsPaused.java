/*
 * Paused state: a start request builds a fresh started state for the given view and adapter and
 * returns true, and resume releases the frame sink and returns to stopped. Both transitions go
 * through the context, which exits this state before entering the next one.
 */
package com.att.appsharing.state;

import android.view.View;

import com.att.appsharing.control.BitrateAdapter;

/**
 * State entered when sharing is paused.
 *
 */

public final class AsPaused extends AbstractAsUpState {

    private final AsStateContext context;

    private final FrameSink sink;

    public AsPaused(final AsStateContext stateContext, FrameSink sink) {
        this.context = stateContext;
        this.sink = sink;
    }

    @Override
    public final boolean handleStart(final View view, final BitrateAdapter session) {
        this.context.setState(this.context.createStartedState(view, session));
        return true;
    }

    @Override
    public final void resume() {
        this.sink.release();
        this.context.setState(this.context.createStoppedState());
    }

    @Override
    public final AsStateType getType() {
        return AsStateType.PAUSED;
    }

    @Override
    public final String toString() {
        return "AsPaused";
    }
}
