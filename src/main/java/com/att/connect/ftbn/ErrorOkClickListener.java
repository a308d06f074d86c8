/*
 * Sends the user to the home screen when the error dialog's negative button is pressed. It follows
 * the same rules as ErrorCancelListener, so pressing the button and cancelling the dialog end in
 * the same place.
 */
package com.att.connect.ftbn;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.att.connect.AttHomeScreenActivity;

/**
 * Closes the error dialog and returns the use to the home screen.
 */
final class ErrorOkClickListener implements DialogInterface.OnClickListener {

    final FragmentActivity activity;

    ErrorOkClickListener(final FragmentActivity activityIn) {
        this.activity = activityIn;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Returning here leaves the user where they are, because they are already home.
        if (activity instanceof AttHomeScreenActivity ){
            return;
        }

        if(activity instanceof FtbnActivity){
            FtbnActivity.goHome();
        }else {
            Intent intent = new Intent(activity.getApplication(), AttHomeScreenActivity.class);
            activity.startActivity(intent);
        }
    }
}
