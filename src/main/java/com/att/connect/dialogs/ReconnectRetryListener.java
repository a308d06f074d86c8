/*
 * Handles presses of the reconnecting dialog's exit button by opening an exit-conference
 * confirmation; only that confirmation's yes button, through ConfirmNetworkChangeListener,
 * actually leaves the conference.
 */
package com.att.connect.dialogs;

import android.view.View;

final class ReconnectRetryListener implements View.OnClickListener {
    final ReconnectingDialog reconnectingDialog;

    ReconnectRetryListener(ReconnectingDialog reconnectingDialog) {
        this.reconnectingDialog = reconnectingDialog;
    }

    @Override
    public final void onClick(View view) {
            ConnectDialogs.showExitConferenceConfirm(this.reconnectingDialog.getActivity(), new ConfirmNetworkChangeListener(this), "ARE_YOU_SURE_NETWORK_FEATURE_CHANGED");
    }
}
