/*
 * Negative button of the remove-account dialog: it logs the user's choice and dismisses the
 * dialog, leaving the selected account and the form controller untouched.
 */
package com.att.connect;

import android.content.DialogInterface;

import com.att.log.Logger2;

final class RemoveAccountCancelListener implements DialogInterface.OnClickListener {
    final AccountFormController fragment;

    RemoveAccountCancelListener(AccountFormController fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Logger2.userAction("No, cancel Remove Account was clicked");
        dialog.dismiss();
    }
}
