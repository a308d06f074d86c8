/*
 * When the poll dialog is cancelled, answers the poll through the engine with arguments (1, 2),
 * then dismisses it.
 */
package com.att.connect;

import android.content.DialogInterface;

import engine.com.att.connect.ConnectController;

final class OptionOneCancelListener implements DialogInterface.OnCancelListener {

    final UIController owner;

    OptionOneCancelListener(UIController owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ConnectController.InstanceHolder.instance.answerPoll(1, 2);
        dialog.dismiss();
    }
}
