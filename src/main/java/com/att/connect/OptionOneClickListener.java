/*
 * On a button click, answers the poll through the engine with arguments (1, 1), then dismisses the
 * dialog.
 */
package com.att.connect;

import android.content.DialogInterface;

import engine.com.att.connect.ConnectController;

final class OptionOneClickListener implements DialogInterface.OnClickListener {

    final UIController owner;

    OptionOneClickListener(UIController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConnectController.InstanceHolder.instance.answerPoll(1, 1);
        dialog.dismiss();
    }
}
