/*
 * Reacts to connection events of the sharing stream by updating the controller reached through the
 * service connection. A disconnect clears the connected flag, resets the session and stops a
 * session in UP mode. A connect sets the flag, restarts sharing of the shared view in UP mode, or
 * arms a start timeout in DOWN mode when the binder has not yet started, then passes the reported
 * maximum kbps to dispatchBitrateToAll.
 */
package com.att.appsharing.control;

import com.att.log.Logger2;
import com.att.connect.connection.ConnectionListener;

final class AsCallbackListener implements ConnectionListener {
    final SharingController.SharingServiceConnection connection;

    AsCallbackListener(final SharingController.SharingServiceConnection serviceConnection) {
        this.connection = serviceConnection;
    }

    @Override
    public final void onDisconnected() {
        this.connection.controller.connected = false;
        this.connection.controller.resetSession();
        // The mode is read and the stop is issued while holding stateLock, so other holders of
        // that lock do not run between the check and the stop.
        synchronized (SharingController.stateLock) {
            Logger2.info("AS stopping... currentMode=%s",
                    this.connection.controller.mode);
            if (this.connection.controller.mode == SharingController.SessionMode.UP) {
                this.connection.controller.stopSession();
            }
        }
    }

    @Override
    public final void onConnected(final int maxKbps) {
        this.connection.controller.connected = true;
        final SharingController.SessionMode currentMode = this.connection.controller.mode;
        if (this.connection.controller.mode == SharingController.SessionMode.UP) {
            this.connection.controller.startSharing(this.connection.controller.sharedView);
        } else if (this.connection.controller.mode == SharingController.SessionMode.DOWN) {
            if (this.connection.controller.binder != null) {
                final StringBuilder builder = new StringBuilder("AsManager connected ");
                builder.append(this.connection.controller.binder.isRunning()
                        ? "AS_start was already received." : "waiting for AS_start");
                // The timeout is only armed while the binder is not running; a binder already
                // running needs no wait.
                if (!this.connection.controller.binder.isRunning()) {
                    synchronized (SharingController.stateLock) {
                        this.connection.controller.scheduleStartTimeout();
                    }
                }
            }
        }
        // Runs for every mode, including when the mode is neither UP nor DOWN.
        this.connection.controller.dispatchBitrateToAll(maxKbps);
    }
}
