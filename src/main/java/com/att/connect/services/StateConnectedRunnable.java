/*
 * Holds one ConnectStateListener so its onConnected callback can be posted and run later, on
 * whichever thread executes it.
 */
package com.att.connect.services;

final class StateConnectedRunnable implements Runnable {
    final ConnectMediaService service;
    final ConnectStateListener state;

    StateConnectedRunnable(ConnectMediaService paramConnectMediaService, ConnectStateListener paramConnectStateListener) {
        this.service = paramConnectMediaService;
        this.state = paramConnectStateListener;
    }

    @Override
    public final void run() {
        state.onConnected();
    }
}
