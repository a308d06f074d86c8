/*
 * Fans a bitrate change out to every session mode listener by posting one IntNotifyRunnable per
 * listener to the main thread's handler.
 */
package com.att.appsharing.control;

final class BitrateForwarder implements AsModeListener {
    final SharingController manager;

    BitrateForwarder(SharingController manager) {
        this.manager = manager;
    }

    @Override
    public final void onModeChanged(int bps) {
        (new Object[1])[0] = manager.modeListeners.size();
        for (SessionModeListener modeListener : manager.modeListeners) {
            final IntNotifyRunnable runnable = new IntNotifyRunnable(manager, bps, modeListener);
            manager.mainHandler.post(runnable);
        }
    }
}
