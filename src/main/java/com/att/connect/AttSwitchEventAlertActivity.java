/*
 * Shows a yes/no dialog asking whether to exit the current conference, locked to the same
 * orientation rules as the home screen; yes is handled by SwitchConferenceListener and no by
 * RestoreEventFlowListener.
 */
package com.att.connect;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.att.util.CallUiUtils;

public class AttSwitchEventAlertActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (CallUiUtils.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        SwitchConferenceListener switchConferenceListener = new SwitchConferenceListener(this);
        RestoreEventFlowListener restoreEventFlowListener = new RestoreEventFlowListener(this);

        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder()
                .setMessage(R.string.switch_conference_are_you_sure_to_exit_conference);

        builder.setPositiveButton(R.string.yes, switchConferenceListener);
        builder.setNegativeButton(R.string.no, restoreEventFlowListener);

        // A dialog restored under the same tag, as after recreation, is removed first so only one
        // confirmation is shown.
        Fragment restoredDialog = getSupportFragmentManager().findFragmentByTag("ALERT_DIALOG");
        if (restoredDialog != null) {
            getSupportFragmentManager().beginTransaction().remove(restoredDialog).commit();
        }

        builder.build().show(getSupportFragmentManager(), "ALERT_DIALOG");
    }

    @Override
    public String toString() {
        return "AttSwitchEventAlertActivity";
    }
}
