/*
 * Stopped state: handleStop flushes the frame sink, then switches the context to a new started
 * state for the given view and adapter and returns true; other requests use the wrong-state
 * defaults.
 */
package com.att.appsharing.state;

import android.view.View;

import com.att.appsharing.control.BitrateAdapter;

/**
 * Stopped state.
 *
 */

public final class AsStopped extends AbstractAsUpState {

    private final AsStateContext context;

    private final FrameSink sink;

    public AsStopped(final AsStateContext stateContext, FrameSink sink) {
        super();
        this.context = stateContext;
        this.sink = sink;
    }

    @Override
    public final boolean handleStop(final View view, final BitrateAdapter session) {
        this.sink.flush();
        this.context.setState(this.context.createStartedState(view, session));
        return true;
    }

    @Override
    public final AsStateType getType() {
        return AsStateType.STOPPED;
    }

    @Override
    public final String toString() {
        return "AsStopped";
    }
}
