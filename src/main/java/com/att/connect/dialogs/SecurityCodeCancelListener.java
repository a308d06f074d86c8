/*
 * Negative-button handler for the security code dialog; it calls onDialogConfirm, which ends a
 * mandatory attempt or sends EMPTY.
 */
package com.att.connect.dialogs;

import android.content.DialogInterface;

final class SecurityCodeCancelListener implements DialogInterface.OnClickListener {
    final SecurityCodeDialog dialog;

    SecurityCodeCancelListener(SecurityCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialog.onDialogConfirm();
    }
}
