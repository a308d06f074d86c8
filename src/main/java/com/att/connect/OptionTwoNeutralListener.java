/*
 * On the neutral button click, answers the poll through the engine with arguments (2, 0), then
 * dismisses the dialog.
 */
package com.att.connect;

import android.content.DialogInterface;

import engine.com.att.connect.ConnectController;

final class OptionTwoNeutralListener implements DialogInterface.OnClickListener {

    final UIController owner;

    OptionTwoNeutralListener(UIController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConnectController.InstanceHolder.instance.answerPoll(2, 0);
        dialog.dismiss();
    }
}
