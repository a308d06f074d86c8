/*
 * Wraps one MediaEventListener's onStopped call as a Runnable, so it can be posted and run later
 * on the executing thread.
 */
package com.att.connect.services;

final class ListenerStopRunnable implements Runnable {
    final ConnectMediaService service;
    final MediaEventListener listener;

    ListenerStopRunnable(ConnectMediaService paramConnectMediaService, MediaEventListener paramMediaEventListener) {
        this.service = paramConnectMediaService;
        this.listener = paramMediaEventListener;
    }

    @Override
    public final void run() {
        listener.onStopped();
    }
}
