/*
 * Posts a mode change to a session mode listener: running it calls onIdle on the listener given at
 * construction.
 */
package com.att.appsharing.control;

final class StopNotifyRunnable implements Runnable {
    final SharingController controller;
    final SessionModeListener listener;

    StopNotifyRunnable(final SharingController controller,
            final SessionModeListener modeListener) {
        this.controller = controller;
        this.listener = modeListener;
    }

    @Override
    public final void run() {
        this.listener.onIdle();
    }
}
