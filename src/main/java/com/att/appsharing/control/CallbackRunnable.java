/*
 * Wraps a connection listener's disconnect notification as a Runnable, so it can be posted to
 * another thread; run calls onDisconnected on the stored listener.
 */
package com.att.appsharing.control;

import com.att.connect.connection.ConnectionListener;

final class CallbackRunnable implements Runnable {
    final SharingController controller;
    final ConnectionListener listener;

    CallbackRunnable(final SharingController controller,
            final ConnectionListener callback) {
        this.controller = controller;
        this.listener = callback;
    }

    @Override
    public final void run() {
        this.listener.onDisconnected();
    }
}
