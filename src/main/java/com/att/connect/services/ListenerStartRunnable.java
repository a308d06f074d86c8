/*
 * Wraps one MediaEventListener's onStarted call as a Runnable, so it can be posted and run later
 * on the executing thread.
 */
package com.att.connect.services;

final class ListenerStartRunnable implements Runnable {
    final ConnectMediaService service;
    final MediaEventListener listener;

    ListenerStartRunnable(ConnectMediaService paramConnectMediaService, MediaEventListener paramMediaEventListener) {
        this.service = paramConnectMediaService;
        this.listener = paramMediaEventListener;
    }

    @Override
    public final void run() {
        listener.onStarted();
    }
}
