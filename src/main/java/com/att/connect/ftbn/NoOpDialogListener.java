/*
 * Dialog button listener whose onClick does nothing; it holds the fragment reference without using
 * it.
 */
package com.att.connect.ftbn;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final ActivateAccountFragment owner;

    NoOpDialogListener(ActivateAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
