/*
 * Wraps a connection listener's connect notification as a Runnable carrying an integer, so it can
 * be posted to another thread; run passes the stored value to onConnected.
 */
package com.att.appsharing.control;

import com.att.connect.connection.ConnectionListener;

final class IntCallbackRunnable implements Runnable {
    final SharingController controller;
    final ConnectionListener listener;
    final int value;

    IntCallbackRunnable(final SharingController controller,
            final ConnectionListener callback, final int bitrate) {
        this.controller = controller;
        this.listener = callback;
        this.value = bitrate;
    }

    @Override
    public final void run() {
        this.listener.onConnected(this.value);
    }
}
