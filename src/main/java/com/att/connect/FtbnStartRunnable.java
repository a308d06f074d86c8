/*
 * When run, passes the stored activity to UIController.showFtbnOrHome.
 */
package com.att.connect;

import com.att.connect.ftbn.FtbnActivity;

final class FtbnStartRunnable implements Runnable
{
    final UIController owner;
    final FtbnActivity activity;

	FtbnStartRunnable(UIController uicontroller, FtbnActivity ftbnactivity)
    {
        owner = uicontroller;
        activity = ftbnactivity;
    }
	
    @Override
    public final void run()
    {
        UIController.showFtbnOrHome(activity);
    }
}
