/*
 * Handles Try Again on a registration error dialog by starting FtbnActivity again from the given
 * activity and then restarting the intro flow on the shared ConnectController.
 * RegistrationErrorDialog attaches it only in its default, general-error case.
 */
package com.att.connect.ftbn;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.att.log.Logger2;
import engine.com.att.connect.ConnectController;

/**
 * Re-tries the registration start
 */
final class TryAgainRegistrationListener implements DialogInterface.OnClickListener {
    final FragmentActivity activity;

    TryAgainRegistrationListener(FragmentActivity activityIn) {
        this.activity = activityIn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger2.info("User clicked try again.");
        FtbnActivity.startFtbn(activity);
        ConnectController.InstanceHolder.instance.startIntroFlow();
    }
}
