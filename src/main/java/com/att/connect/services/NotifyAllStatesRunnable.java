/*
 * Calls onRefresh on each ConnectStateListener in service.mediaListeners, iterating that
 * collection as it stands when run executes.
 */
package com.att.connect.services;

final class NotifyAllStatesRunnable implements Runnable {
    final ConnectMediaService service;

    NotifyAllStatesRunnable(ConnectMediaService paramConnectMediaService) {
        this.service = paramConnectMediaService;
    }

    @Override
    public final void run() {

            for (ConnectStateListener state : service.mediaListeners) {
                state.onRefresh();
            }

    }
}
