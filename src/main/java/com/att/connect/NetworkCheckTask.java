/*
 * Timer task that checks the data connection on each run and broadcasts NETWORK_DATA_NOT_AVAILABLE
 * when it is missing. If the engine's current state can't be cancelled, it then defers the
 * no-network screen or opens it.
 */
package com.att.connect;

import java.util.TimerTask;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.network.NetworkMonitor;

final class NetworkCheckTask extends TimerTask {

    final UIController owner;

    NetworkCheckTask(UIController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        boolean isDataConnected = NetworkMonitor.getInstance().isDataConnected();
        if (!isDataConnected) {
            owner.sendNotification(UIController.UIEvent.NETWORK_DATA_NOT_AVAILABLE, null, null);

            // Cancelable states get only the notification.
            if (!ConnectController.InstanceHolder.instance.stateMachine.currentState.isCancelable()) {

                // During handsfree the screen is deferred by setting pendingNoNetwork instead of
                // opening it.
                if (owner.handsfreeOn) {
                    owner.pendingNoNetwork = true;
                } else {
                    // With no activity showing, the no-network screen is left to the next
                    // attach().
                    if (owner.currentActivity == null) {
                        owner.needsNoNetworkRetry = true;

                    } else {
                        // Clears the deferred flag because the screen is opened now.
                        owner.pendingNoNetwork = false;
                        UIController.openNoNetworkScreen();
                    }
                }
            }
        }

    }

}
