package com.att.connect;

import java.util.TimerTask;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.network.NetworkMonitor;

/**
 * Timer task that checks data connectivity and reacts only when it is lost.
 */
final class NetworkCheckTask extends TimerTask {

    final UIController owner;

    NetworkCheckTask(UIController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        boolean isDataConnected = NetworkMonitor.getInstance().isDataConnected();
        if (!isDataConnected) {
            // The event is raised on every run while offline, even when a state change is pending.
            UIController.handleUiEvent(owner, UIController.UIEvent.NETWORK_DATA_NOT_AVAILABLE);

            if (!ConnectController.Holder.INSTANCE.stateHolder.currentState.isPending()) {

                // During hands-free the no-network screen is deferred through pendingNoNetwork.
                if (owner.handsfreeOn) {
                    owner.pendingNoNetwork = true;
                } else {
                    // With no activity showing, the network flow is reset instead of opening the
                    // screen.
                    if (owner.currentActivity == null) {
                        UIController.resetNetworkFlow(owner);

                    } else {
                        owner.pendingNoNetwork = false;
                        UIController.openNoNetworkScreen();
                    }
                }
            }
        }

    }

}
