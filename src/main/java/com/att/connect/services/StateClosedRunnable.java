/*
 * Holds one ConnectStateListener so its onClosed callback can be posted and run later, away from
 * the code that built it.
 */
package com.att.connect.services;

final class StateClosedRunnable implements Runnable {
    final ConnectMediaService service;
    final ConnectStateListener state;

    StateClosedRunnable(ConnectMediaService paramConnectMediaService, ConnectStateListener paramConnectStateListener) {
        this.service = paramConnectMediaService;
        this.state = paramConnectStateListener;
    }

    @Override
    public final void run() {
        state.onClosed();
    }
}
