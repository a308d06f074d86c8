/*
 * Treats cancelling the legal notice dialog the same as declining it: it clears the
 * blocking-dialog state, then ends the session with the reason Legal Notice Declined and returns
 * home.
 */
package com.att.connect.dialogs;

import android.content.DialogInterface;

import com.att.connect.UIController;
import engine.com.att.errors.AppRestartState;

final class CancelListener implements DialogInterface.OnCancelListener {
    final LegalNoticeDialog.LegalNoticeDialogBuilder builder;

    CancelListener(LegalNoticeDialog.LegalNoticeDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        AppRestartState.Instance.onBlockingDialogClosed();
        UIController.getInstance().endAndGoHome("Legal Notice Declined");
    }
}
