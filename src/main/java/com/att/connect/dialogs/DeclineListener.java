/*
 * Handles the legal notice's don't-accept button: it clears the blocking-dialog state, then ends
 * the session with the reason Legal Notice Declined and returns home, the same steps as
 * CancelListener.
 */
package com.att.connect.dialogs;

import android.content.DialogInterface;

import com.att.connect.UIController;
import engine.com.att.errors.AppRestartState;

final class DeclineListener implements DialogInterface.OnClickListener {
    final LegalNoticeDialog.LegalNoticeDialogBuilder builder;

    DeclineListener(LegalNoticeDialog.LegalNoticeDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppRestartState.Instance.onBlockingDialogClosed();
        UIController.getInstance().endAndGoHome("Legal Notice Declined");
    }
}
