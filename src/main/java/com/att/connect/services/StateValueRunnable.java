/*
 * Passes service.sourcesIdle to one listener's onActiveChanged, reading the flag when run executes
 * rather than at construction, so a change made in between is reflected.
 */
package com.att.connect.services;

final class StateValueRunnable implements Runnable {
    final ConnectMediaService service;
    final ConnectStateListener state;

    StateValueRunnable(ConnectMediaService paramConnectMediaService, ConnectStateListener paramConnectStateListener) {
        this.service = paramConnectMediaService;
        this.state = paramConnectStateListener;
    }

    @Override
    public final void run() {
        state.onActiveChanged(service.sourcesIdle.get());
    }
}
