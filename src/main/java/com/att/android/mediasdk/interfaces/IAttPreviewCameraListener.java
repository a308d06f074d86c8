/*
 * Callback set through which a preview reports camera changes with size and orientation, preview
 * start with its size, and preview stop, each with a success flag.
 */
package com.att.android.mediasdk.interfaces;

public interface IAttPreviewCameraListener {

    void onPreviewCameraChanged(final boolean isCameraOpened, final int width, final int height, final int orientation);

    void onPreviewStarted(final boolean isPreviewStarted, final int width, final int height);

    void onPreviewStopped(final boolean isPreviewStopped);

}
