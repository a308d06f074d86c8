package com.att.connect.widgets;

import android.content.DialogInterface;

import com.att.log.Logger2;

import engine.com.att.connect.ConnectController;

/**
 * Resend button of the mail-sent dialog: asks again for the activation mail to the same address.
 */
final class ResendMailListener implements DialogInterface.OnClickListener {
    final FtbnStatusWidget widget;
    final String email;

    ResendMailListener(FtbnStatusWidget widget, String email) {
        this.widget = widget;
        this.email = email;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Logger2.userAction("Resend activation mail was clicked");
        ConnectController.InstanceHolder.instance.sendActivationMail(email);
    }
}
