/*
 * Default state behavior: every operation a state does not support logs a wrong-state message and
 * does nothing, and compress, handleStop and handleStart return false to report that the request
 * was not handled. enter and exit are empty hooks that subclasses override to acquire and release
 * resources when AsStateContext switches states.
 */
package com.att.appsharing.state;

import android.graphics.Bitmap;
import android.view.View;

import com.att.appsharing.control.BitrateAdapter;
import com.att.log.Logger2;

import java.io.OutputStream;

public abstract class AbstractAsUpState implements AsState {

    @Override
    public boolean compress(Bitmap.CompressFormat format, int quality,
            OutputStream stream) {
        Logger2.d("wrong state: %s", this.toString());
        return false;
    }

    @Override
    public boolean handleStop(View view, BitrateAdapter session) {
        Logger2.d("wrong state: %s", this.toString());
        return false;
    }

    @Override
    public boolean handleStart(View view, BitrateAdapter session) {
        Logger2.d("wrong state: %s", this.toString());
        return false;
    }

    @Override
    public void pause() {
        Logger2.d("wrong state: %s", this.toString());
    }

    @Override
    public void resume() {
        Logger2.d("wrong state: %s", this.toString());
    }

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public String toString() {
        return "AbstractAsUpState";
    }
}
