/*
 * Extends the base engine contract with video controls: named sources, camera support checks,
 * camera muting and switching, a preview stream, and preview start and stop on a SurfaceView that
 * reports back through IAttPreviewCameraListener. The engine also exposes its scene object and
 * accepts orientation updates.
 */
package com.att.android.mediasdk.interfaces;

import android.view.SurfaceView;

public interface IAttVideoEngine extends IAttAVEngine {

    int CAMERA_BACK = 0;
    int CAMERA_FRONT = 1;

    void addSource(final int engineSrcIndex, final String srcName);

    IAttVideoScene getIAttVideoScene();

    boolean isCameraSupported(final int inCamera);

    void muteCamera(final boolean on);

    void addPreviewStream();

    void removePreviewStream();

    void startPreview(final int previewMode, final int width, final int height, final int orientation,
                      final SurfaceView localView, final IAttPreviewCameraListener ml);

    void stopPreview();

    void switchCamera(final int camera);

    /**
     * Set video engine about current orientation.
     *
     * @param orientation current activity orientation
     */
    void setActivityOrientation(final int orientation);

}
