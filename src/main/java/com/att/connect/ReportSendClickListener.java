/*
 * Sends the problem report with the dialog's current checkbox state and description when send is
 * clicked.
 */
package com.att.connect;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

final class ReportSendClickListener implements DialogInterface.OnClickListener {

    final ReportProblemDialog dialog;

    ReportSendClickListener(ReportProblemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface _dialog, int which) {
        FragmentActivity activity = dialog.getActivity();
        // Skipped once the dialog is detached. The fields read next are set in onShow, so the
        // dialog must have been shown.
        if (activity != null) {
            ReportProblemActivity.sendReport(activity, dialog.attachLogsCheck.isChecked(), dialog.descriptionField.getText().toString());
        }
    }

}
