/*
 * Dialog button listener for the launcher that only cancels the dialog. Any cancel listener set on
 * the dialog then fires.
 */
package com.att.connect;

import android.content.DialogInterface;

final class LauncherCancelClickListener implements DialogInterface.OnClickListener
{
    final AttConnectLauncherActivity activity;
    
    LauncherCancelClickListener(AttConnectLauncherActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
