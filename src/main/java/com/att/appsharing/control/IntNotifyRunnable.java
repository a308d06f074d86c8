/*
 * Posts a bitrate to a session mode listener on another thread: the value given at construction is
 * delivered through onBitrate when run executes.
 */
package com.att.appsharing.control;

final class IntNotifyRunnable implements Runnable {
    final SharingController controller;
    final int value;
    final SessionModeListener listener;

    IntNotifyRunnable(final SharingController controller, final int bitrate,
            final SessionModeListener modeListener) {
        this.controller = controller;
        this.value = bitrate;
        this.listener = modeListener;
    }

    @Override
    public final void run() {
        this.listener.onBitrate(this.value);
    }
}
