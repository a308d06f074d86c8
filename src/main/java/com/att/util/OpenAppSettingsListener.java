/*
 * Dialog button handler that opens this app's details page in the system settings, where
 * permissions can be changed by hand.
 */
package com.att.util;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.att.log.Logger2;

final class OpenAppSettingsListener implements DialogInterface.OnClickListener {
    final FragmentActivity activity;

    OpenAppSettingsListener(final FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        try {
            final Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + this.activity.getPackageName()));
            // Starts the settings screen in a new task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            // If no activity handles the settings intent, the error is only logged and the click
            // does nothing else.
            Logger2.e(anfe);
        }
    }
}
