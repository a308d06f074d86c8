/*
 * Reacts to the registration error dialog being cancelled by sending the user to the home screen.
 * If the dialog already sits over AttHomeScreenActivity, nothing is done.
 */
package com.att.connect.ftbn;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.att.connect.AttHomeScreenActivity;

/**
 * Closes the error dialog and returns the use to the home screen.
 */
final class ErrorCancelListener implements DialogInterface.OnCancelListener {
    final FragmentActivity activity;

    ErrorCancelListener(FragmentActivity activityIn) {
        this.activity = activityIn;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // The user is already home, so starting another home screen is skipped.
        if (activity instanceof AttHomeScreenActivity ){
            return;
        }

        // FtbnActivity uses its own static goHome route; any other activity starts
        // AttHomeScreenActivity with an explicit intent.
        if(activity instanceof FtbnActivity){
            FtbnActivity.goHome();
        }else {
            Intent intent = new Intent(activity.getApplication(), AttHomeScreenActivity.class);
            activity.startActivity(intent);
        }
    }
}
