/*
 * Handles the accept button of the legal notice dialog by clearing the blocking-dialog state in
 * AppRestartState, then queuing a PauseTask on the shared ConnectController instance.
 */
package com.att.connect.dialogs;

import android.content.DialogInterface;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.PauseTask;
import engine.com.att.errors.AppRestartState;

final class AcceptListener implements DialogInterface.OnClickListener {
    final LegalNoticeDialog.LegalNoticeDialogBuilder builder;

    AcceptListener(LegalNoticeDialog.LegalNoticeDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Closing is reported first, which pairs with the onBlockingDialogShown call that
        // LegalNoticeDialog's constructor makes.
        AppRestartState.Instance.onBlockingDialogClosed();
        ConnectController controller = ConnectController.InstanceHolder.instance;
        controller.postTask(new PauseTask(controller));
    }
}
