/*
 * Captures a listener and an int at construction so that onStateChanged runs later with that fixed
 * value, on whatever thread executes the Runnable.
 */
package com.att.connect.services;

final class ListenerIntRunnable implements Runnable {
    final ConnectMediaService service;
    final MediaEventListener listener;
    final int value;

    ListenerIntRunnable(ConnectMediaService paramConnectMediaService, MediaEventListener paramMediaEventListener, int paramInt) {
        this.service = paramConnectMediaService;
        this.listener = paramMediaEventListener;
        this.value = paramInt;
    }

    @Override
    public final void run() {
        listener.onStateChanged(value);
    }
}
