/*
 * Done-button handler for the security code dialog: it clears the blocking-dialog state, then,
 * while a conference session exists, sends the typed code through ConnectController.
 */
package com.att.connect.dialogs;

import android.content.DialogInterface;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.errors.AppRestartState;

final class SecurityCodeOkListener implements DialogInterface.OnClickListener {
    final SecurityCodeDialog dialog;

    SecurityCodeOkListener(SecurityCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppRestartState.Instance.onBlockingDialogClosed();
        ConferenceManager conferenceManager = ConferenceManager.SingletonHolder.INSTANCE;
        if (null != conferenceManager.session) {
            String code = dialog.codeField.getText().toString();
            // Blank input becomes EMPTY only for optional codes; any other input, such as 1234, is
            // sent exactly as typed.
            String pin = code.trim().isEmpty() && !dialog.mandatory ? "EMPTY" : code;
            ConnectController.InstanceHolder.instance.sendSecurityCode(pin);
        }
    }
}
