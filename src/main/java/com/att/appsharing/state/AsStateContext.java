/*
 * Holds the current capture state and forwards every StateHandler call to it, with calls and
 * transitions synchronized on the context so they happen one at a time. States switch by calling
 * setState with a state built by the two factory methods, which pass along the shared frame sink.
 */
package com.att.appsharing.state;

import android.graphics.Bitmap;
import android.view.View;

import com.att.appsharing.control.BitrateAdapter;

import java.io.OutputStream;

/**
 * Shared object storing state, FrameSink etc.
 *
 */
public final class AsStateContext implements StateHandler {
    public AsState state;

    final FrameSink sink;
    public AsStateContext(final FrameSink sink) {
        super();
        this.sink = sink;
    }

    /**
     * Exits the old state before entering the new one, so the old state releases its resources
     * first; forwarding methods use state without a null check, so setState must run before them.
     */
    public final synchronized void setState(final AsState newState) {
        if (this.state != null) {
            this.state.exit();
        }
        this.state = newState;
        this.state.enter();
    }

    @Override
    public final synchronized boolean handleStop(final View view, final BitrateAdapter session) {
        return this.state.handleStop(view, session);
    }

    @Override
    public final synchronized boolean handleStart(final View view, final BitrateAdapter session) {
        return this.state.handleStart(view, session);
    }

    @Override
    public final synchronized void pause() {
        this.state.pause();
    }

    @Override
    public final synchronized void resume() {
        this.state.resume();
    }

    @Override
    public final synchronized boolean compress(Bitmap.CompressFormat format,
            int quality, OutputStream stream) {
        return this.state.compress(format, quality, stream);
    }

    /**
     * Each call builds a new canvas state, which only acquires its bitmap and encoder when
     * setState enters it.
     */
    public final AsState createStartedState(final View view, final BitrateAdapter session) {
        return new AsStartedCanvas(this, view, this.sink, session);
    }

    public final AsState createStoppedState() {
        return new AsStopped(this, this.sink);
    }
}
