/*
 * Dialog button handler. It first stores the localized "account update failed" text as the form
 * controller's errorMessage and then calls activateAccount with the message captured at
 * construction. A later name/password failure event therefore shows that text.
 */
package com.att.connect;

import android.content.DialogInterface;

final class UpdateFailedDialogListener implements DialogInterface.OnClickListener {
    final AccountFormController fragment;
    final String message;

    UpdateFailedDialogListener(AccountFormController fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.errorMessage = this.fragment.activity.getResources().getString(R.string.account_update_failed);
        this.fragment.activateAccount(this.message);
    }
}
