/*
 * Receives the video view to attach, and supplies the call id and scene size.
 */
package com.att.android.mediasdk.interfaces;

import android.view.View;

public interface IMediaEngineListener {

    void attachVideoSurface(final View videoSurfaceView);

    public String getCallId();

    int getVideoSceneWidth();

    int getVideoSceneHeight();
}
