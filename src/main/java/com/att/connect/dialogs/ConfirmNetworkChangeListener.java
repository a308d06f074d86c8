/*
 * Confirms leaving the conference after a network loss; ReconnectRetryListener attaches it as the
 * yes handler of the exit confirmation. It sends a false state notice tagged NetworkError, then
 * asks the UIController to leave to home.
 */
package com.att.connect.dialogs;

import android.content.DialogInterface;

import com.att.connect.UIController;
import engine.com.att.connect.ConnectController;

final class ConfirmNetworkChangeListener implements DialogInterface.OnClickListener {
    final ReconnectRetryListener reconnectingListener;

    ConfirmNetworkChangeListener(ReconnectRetryListener reconnectingListener) {
        this.reconnectingListener = reconnectingListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ConnectController.InstanceHolder.instance.sendStateNotice(false, "NetworkError");
        UIController.getInstance().leaveToHome(true, true);
    }
}
