/*
 * Moves the controller into IDLE or DOWN under stateLock, cancels any pending start timeout and
 * notifies the mode listeners on the main thread.
 */
package com.att.appsharing.control;

final class SessionModeHandler implements SessionModeListener {
    final SharingController manager;

    SessionModeHandler(SharingController manager) {
        this.manager = manager;
    }

    @Override
    public final void onIdle() {
        synchronized (manager.stateLock) {
            // A repeated call for the current mode returns early, so listeners hear each
            // transition only once.
            if (manager.mode == SharingController.SessionMode.IDLE) {
                return;
            }
            manager.mode = SharingController.SessionMode.IDLE;
        }
        new StringBuilder("executor: ").append(manager.scheduler);
        // Unlike onDown, this shuts the scheduler down outside the lock; shutdownNow drops a start
        // task that is still pending.
        if (manager.scheduler != null) {
            manager.scheduler.shutdownNow();
            manager.scheduler = null;
        }
        (new Object[1])[0] = manager.modeListeners.size();
        for (SessionModeListener modeListener : manager.modeListeners) {
            manager.notifyIdle(modeListener);
        }
    }

    @Override
    public final void onDown() {
        synchronized (manager.stateLock) {
            if (manager.mode == SharingController.SessionMode.DOWN) {
                return;
            }
            manager.mode = SharingController.SessionMode.DOWN;
            if (manager.scheduler != null) {
                new StringBuilder("executor: ").append(manager.scheduler);
                manager.scheduler.shutdownNow();
                manager.scheduler = null;
            }
        }
        (new Object[1])[0] = manager.modeListeners.size();
        // Each listener gets its own post, sent after the lock is released.
        for (SessionModeListener modeListener : manager.modeListeners) {
            manager.notifyDown(modeListener);
        }
    }

    @Override
    public final void onBitrate(int bps) {

    }
}
