/*
 * When the dialog is cancelled, answers the poll through the engine with arguments (2, 2), then
 * dismisses it.
 */
package com.att.connect;

import android.content.DialogInterface;

import engine.com.att.connect.ConnectController;

final class OptionTwoCancelListener implements DialogInterface.OnCancelListener {

    final UIController owner;

    OptionTwoCancelListener(UIController owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ConnectController.InstanceHolder.instance.answerPoll(2, 2);
        dialog.dismiss();
    }
}
