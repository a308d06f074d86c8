/*
 * Callback contract for app-sharing events, implemented by AppSharingEventHandler to pass each
 * event on to AppSharingService.
 */
package com.att.connect.services;

public interface AppSharingListener {
    void onStart();

    void onStop();

    void onStatusChanged(int protocol);

    void onFrameData(byte[] data, int length);

    void onPlaceholderShown();

    void onPointerMoved(short x, short y);

    void onFinished();
}
