/*
 * Shows a report-a-problem dialog with a description field, an attach-logs checkbox, a legal
 * notice link and a report id. The Builder sets the buttons and layout. onCreateDialog restores
 * pending values and installs ReportSendClickListener for the send button, and onShow binds the
 * views and fills them. Description and checkbox state survive recreation through the saved bundle
 * under DESC_KEY and SEND_LOGS_KEY.
 */
package com.att.connect;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.att.util.ReportUtil;
import engine.com.att.errors.Analytics;

public final class ReportProblemDialog extends FragmentAlertDialog {

    private String description;
    /**
     * Logs are attached by default unless a saved state or the checkbox says otherwise.
     */
    private boolean sendLogs = true;
    /**
     * Assigned in onShow, so both stay null until the dialog is first shown;
     * ReportSendClickListener reads both.
     */
    TextView descriptionField;
    CheckBox attachLogsCheck;

    public static final class Builder extends FragmentAlertDialog.FragmentAlertDialogBuilder {

        @Override
        public final FragmentAlertDialog build() {
            return buildDialog();
        }

        public Builder(FragmentActivity hostActivity) {
            super(hostActivity);
        }

        @Override
        public final FragmentAlertDialog createFragment() {
            return new ReportProblemDialog();
        }

        /**
         * The positive button gets a null listener here; onCreateDialog sets positiveListener to
         * the send handler instead. The cast holds because createFragment returns a
         * ReportProblemDialog.
         */
        public final ReportProblemDialog buildDialog() {
            setPositiveButton(R.string.send, null);
            setNegativeButton(R.string.cancel_dialog_str);
            setCustomView(R.layout.report_a_problem_universal);
            return (ReportProblemDialog) super.build();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle instanceBundle){
        // A null bundle means a fresh dialog, which keeps the null description and sendLogs true.
        if (instanceBundle != null) {
            description = instanceBundle.getString("DESC_KEY");
            sendLogs = instanceBundle.getBoolean("SEND_LOGS_KEY");
        }

        positiveListener = new ReportSendClickListener(this);

        return super.onCreateDialog(instanceBundle);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fields are assigned in onShow; before the dialog was shown the pending values are
        // saved instead.
        outState.putString("DESC_KEY", descriptionField == null ? description : descriptionField.getText().toString());
        outState.putBoolean("SEND_LOGS_KEY", attachLogsCheck == null ? sendLogs : attachLogsCheck.isChecked());
    }

    @Override
    public final void onShow(DialogInterface dialog){
        super.onShow(dialog);

        Window alertWindow = this.dialog.getWindow();
        // Resize mode keeps the description field visible above the soft keyboard.
        alertWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.dialog.findViewById(R.id.legal_notice).setOnClickListener(new LegalNoticeClickListener(this));

        descriptionField = (TextView)this.dialog.findViewById(R.id.report_problem_description);
        attachLogsCheck = (CheckBox)this.dialog.findViewById(R.id.attach_my_logs_button);
        // Pending values, including restored ones, are copied into the views only here, since the
        // views exist only once the dialog is shown.
        descriptionField.setText(description);
        attachLogsCheck.setChecked(sendLogs);

        TextView reportIdLabelView = (TextView)(this.dialog.findViewById(R.id.report_id));
        String template = getString(R.string.repord_id_format);
        // The report id from ReportUtil for this context is inserted into the format string.
        reportIdLabelView.setText(String.format(template, ReportUtil.getReportId(getContext())));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Tracked on every resume, not only the first show.
        Analytics.Connect.trackScreen(getString(R.string.reportProblemScreenName));
    }

    @Override
    public final String toString() {
        return "ReportProblemDialog";
    }

}
