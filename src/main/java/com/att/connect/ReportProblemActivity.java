/*
 * Collects a problem description and sends a diagnostic report, optionally with logs, from a
 * portrait-locked screen. The activity registers with UIController between onCreate and onDestroy,
 * and attaches on resume and detaches on pause. Sending requires a data connection; without one a
 * no-network dialog is shown and the screen stays open. sendReport and openLegalNotice are static
 * and take their activity or context as an argument.
 */
package com.att.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.att.log.Logger2;
import com.att.util.DiagnosticsUtil;
import com.att.util.ReportUtil;
import com.att.util.UiHelper;
import engine.com.att.connect.network.NetworkMonitor;
import engine.com.att.errors.Analytics;

public class ReportProblemActivity extends AppCompatActivity {
    private TextView problemDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The support action bar feature has to be requested before super.onCreate and before any
        // content is set.
        supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final boolean inConference = intent.getBooleanExtra("IN_CONFERENCE", false);
        // When launched in a conference and closeActivitiesIfRestarted returns true, all setup is
        // skipped: no content view, no orientation lock, no UIController registration.
        if (!inConference || !UiHelper.closeActivitiesIfRestarted(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            UIController.getInstance().addActivity(this);
            setContentView(R.layout.report_a_problem_universal);
            final TextView reportId = (TextView) findViewById(R.id.report_id);
            // The report id from ReportUtil fills the placeholder of repord_id_format.
            reportId.setText(String.format(
                    getString(R.string.repord_id_format),
                    ReportUtil.getReportId(this)));

            problemDescription = (TextView) findViewById(R.id.report_problem_description);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIController.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UIController.getInstance().attach(this, null);

        final Analytics tracker = Analytics.Connect;
        tracker.trackScreen(getString(R.string.reportProblemScreenName));

    }

    @Override
    protected void onPause() {
        // Detaches before super.onPause, mirroring onResume, which attaches after super.onResume.
        UIController.getInstance().detachActivity((Activity) this);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_a_problem, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger2.log("Menu item clicked: " + item.getTitle());

        boolean handled = false;

        if (item.getItemId() == android.R.id.home) {
            // app icon in action bar clicked; goto parent activity.
            onBackPressed();
            handled = true;
        } else if (item.getItemId() == R.id.report_a_problem_send) {
            final boolean attachLogs = ((CheckBox) findViewById(R.id.attach_my_logs_button)).isChecked();
            // The screen finishes only when the report was actually handed off; after a no-network
            // dialog it stays open so the text is kept.
            final boolean reported = sendReport(this, attachLogs, problemDescription.getText().toString());
            if (reported) {
                finish();
            }
            handled = true;
        }

        return handled;
    }

    /**
     * Returns true after passing the description and log flag to DiagnosticsUtil. Returns false
     * after showing the no-network dialog on the given activity's fragment manager.
     */
    public static boolean sendReport(FragmentActivity activity, boolean attachLogs, String reportDescription) {
        final boolean hasNetwork = NetworkMonitor.getInstance().isDataConnected();
        if (hasNetwork) {
            final Analytics tracker = Analytics.getInstance();
            tracker.logEvent("User pressed button", "'Report a Problem' pressed", "");
            final Analytics analyticsTracker = Analytics.Connect;
            analyticsTracker.trackEvent("UI", "Button Press", "Report a Problem");
            DiagnosticsUtil.sendReport(reportDescription, activity, attachLogs);
            return true;
        } else {
            final FragmentAlertDialog.FragmentAlertDialogBuilder fillInReportTitle =
                    new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
            fillInReportTitle.setTitle(R.string.no_network_title).
                    setMessage(activity.getString(R.string.action_cannot_be_performed));
            fillInReportTitle.setPositiveButton(R.string.ok, new DismissClickListener2());

            fillInReportTitle.build().show(activity.getSupportFragmentManager(), "NO_NETWORK_DIALOG");
            return false;
        }
    }

    /**
     * Public, void and taking a View, the signature a layout android:onClick attribute requires.
     */
    public void onLegalNotice(View v) {
        openLegalNotice(this);
    }

    public static void openLegalNotice(Context context) {
        final Intent intent = new Intent(context, LegalNotice.class);
        context.startActivity(intent);
    }

    @Override
    public String toString() {
        return "ReportProblemActivity";
    }
}
