/*
 * Holds one ConnectStateListener so its onConnecting callback can be posted and run later, on
 * whichever thread executes it.
 */
package com.att.connect.services;

final class StateConnectingRunnable implements Runnable {
    final ConnectMediaService service;
    final ConnectStateListener state;

    StateConnectingRunnable(ConnectMediaService paramConnectMediaService, ConnectStateListener paramConnectStateListener) {
        this.service = paramConnectMediaService;
        this.state = paramConnectStateListener;
    }

    @Override
    public final void run() {
        state.onConnecting();
    }
}
