/*
 * Fires from the start-timeout scheduler and hands control back to the main thread by posting a
 * ServiceStopRunnable.
 */
package com.att.appsharing.control;

final class StartTask implements Runnable {
    final SharingController manager;

    StartTask(SharingController manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.mainHandler.post(new ServiceStopRunnable(this));
    }
}
