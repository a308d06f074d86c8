/*
 * Pairs a camera preview surface with a playback surface. isValid reports whether both are set.
 */
package com.att.android.mediasdk.params;

import android.view.SurfaceView;

public class VideoParam {
    
    private SurfaceView cameraView;
    private SurfaceView playbackView;

    public VideoParam(SurfaceView cameraView, SurfaceView playbackView) {
    }

    public SurfaceView getCameraView() { return cameraView; }
    
    public void setCameraView(SurfaceView cameraView) { this.cameraView = cameraView; }
    
    public SurfaceView getPlaybackView() { return playbackView; }
    
    public void setPlaybackView(SurfaceView playbackView) { this.playbackView = playbackView; }

    
    /**
     * Both views must be non-null. They are assigned through the setters.
     */
    public boolean isValid() {
        return cameraView != null && playbackView != null;
    }
}
