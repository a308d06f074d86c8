/*
 * Retry button handler: it raises the form controller's accountIndex by one and then calls
 * activate. Each retry therefore moves to the next index before activation restarts.
 */
package com.att.connect;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {
    final AccountFormController fragment;

    RetryDialogListener(AccountFormController fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AccountFormController accountFormController = this.fragment;
        accountFormController.accountIndex++;
        this.fragment.activate();
    }
}
