/*
 * Cancel listener for a launcher dialog. Any cancellation of the dialog makes the activity call
 * launchMainScreen.
 */
package com.att.connect;

import android.content.DialogInterface;

final class LauncherDismissListener implements DialogInterface.OnCancelListener
{
    final AttConnectLauncherActivity activity;
    
    LauncherDismissListener(AttConnectLauncherActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        this.activity.launchMainScreen();
    }
}
