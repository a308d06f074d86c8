/*
 * Activity that shows the end-or-leave conference dialog. onCreate looks for a running instance of
 * the controller's default activity among those held by UIController. If none is found, or that
 * activity already shows the exit dialog, this activity finishes at once. Otherwise it shows the
 * dialog itself, and any button click or cancel finishes it. Its lifecycle callbacks keep it
 * registered with UIController from start to stop and attached from resume to pause.
 */
package com.att.connect.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.att.log.Logger2;
import com.att.connect.UIController;
import com.att.util.CallUiUtils;

import engine.com.att.connect.ConnectController;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class EndConferenceDialogActivity extends AppCompatActivity implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIController uiController = UIController.getInstance();
        // Without a default activity class, resultActivity stays null and the activity finishes
        // below.
        Class activityClass = ConnectController.InstanceHolder.instance.defaultActivity;
        Activity resultActivity = null;
        if (activityClass != null) {
            List<Activity> activities = Collections.unmodifiableList(uiController.activities);
            Iterator iterator = activities.iterator();

            while (iterator.hasNext()) {
                Activity activity = (Activity) iterator.next();
                // Only an exact class match counts; a subclass of the default activity is not
                // found.
                if (activityClass.equals(activity.getClass())) {
                    resultActivity = activity;
                    break;
                }
            }
        }

        // The cast assumes the default activity is a FragmentActivity; otherwise it throws
        // ClassCastException.
        FragmentActivity activity = (FragmentActivity) resultActivity;
        if (activity == null) {
            this.finish();
        } else {
            android.support.v4.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // The existing dialog is looked up in the found activity's fragment manager, not in
            // this one's.
            Fragment existingDialog = fragmentManager.findFragmentByTag("EXIT_CONFERENCE_DIALOG");
            if (existingDialog == null) {
                // The requested orientation differs between phones and other devices.
                if (CallUiUtils.isPhone()) {
                    this.setRequestedOrientation(1);
                } else {
                    this.setRequestedOrientation(6);
                }

                Logger2.info("Showing End conference dialog.");
                // A dialog already held by this activity's own fragment manager is removed first,
                // so showing it again does not leave two fragments under the same tag.
                Fragment restoredDialog = getSupportFragmentManager().findFragmentByTag("ARE_YOU_SURE_TO_EXIT_CONFERENCE");
                if (restoredDialog != null) {
                    getSupportFragmentManager().beginTransaction().remove(restoredDialog).commit();
                }
                // This activity is passed for each of the five leading arguments; it implements
                // both the click and the cancel listener.
                ConnectDialogs.showEndLeaveConference(this, this, this, this, this, "ARE_YOU_SURE_TO_EXIT_CONFERENCE");
            } else {
                this.finish();
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger2.warn("Exit Conference dialog is canceled");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached only between onResume and onPause, paired with the detach below.
        UIController.getInstance().attach(this, null);
    }

    @Override
    protected void onPause() {
        UIController.getInstance().detachActivity(this);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // addActivity on start and removeActivity on stop are paired.
        UIController.getInstance().addActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UIController.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -3, -2 and -1 are DialogInterface's neutral, negative and positive buttons: neutral only
        // logs, negative calls endConference, and positive calls hangUpPhoneOrLeave(true).
        switch (which) {
            case -3:
                Logger2.warn("Cancel clicked on Exit Conference dialog");
                break;
            case -2:
                Logger2.warn("End Conference clicked");
                ConnectController.InstanceHolder.instance.endConference();
                break;
            case -1:
                Logger2.warn("Leave Conference clicked");
                UIController.getInstance().hangUpPhoneOrLeave(true);
                break;
            default:
                break;
        }

        // Finishes after every click, including unlisted button values.
        this.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog also closes this activity, so it never stays open without a
        // dialog.
        this.finish();
    }
}
