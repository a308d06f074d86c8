/*
 * Operations a capture state handles, which AsStateContext forwards: snapshot compression, start
 * and stop with a view and bitrate adapter, pause and resume.
 */
package com.att.appsharing.state;

import android.graphics.Bitmap;
import android.view.View;

import com.att.appsharing.control.BitrateAdapter;

import java.io.OutputStream;

interface StateHandler {
    boolean compress(Bitmap.CompressFormat format,
            int quality, OutputStream stream);

    boolean handleStop(View view, BitrateAdapter context);

    boolean handleStart(View view, BitrateAdapter context);

    void pause();

    void resume();
}
