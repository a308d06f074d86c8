/*
 * Dialog click listener that calls launchMainScreen on the launcher activity whichever button was
 * pressed.
 */
package com.att.connect;

import android.content.DialogInterface;

final class LauncherOkClickListener implements DialogInterface.OnClickListener
{
    final AttConnectLauncherActivity activity;
    
    LauncherOkClickListener(AttConnectLauncherActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.activity.launchMainScreen();
    }
}
