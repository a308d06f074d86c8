/*
 * Opens the profile editor from the UIController's current activity. On phones it starts
 * MyProfileActivity with "IsCallMe" set; otherwise it shows a MyProfileDialog.
 */
package com.att.connect;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.att.connect.dialogs.ConnectDialogs;
import com.att.util.CallUiUtils;

final class OpenProfileRunnable
implements Runnable
{
	final OpenProfileClickListener listener;

	OpenProfileRunnable(OpenProfileClickListener openprofileclicklistener)
	{
		listener = openprofileclicklistener;
	}

	@Override
	public final void run()
	{
		FragmentActivity fragmentactivity = UIController.getInstance().currentActivity;
		if(CallUiUtils.isPhone())
		{
			Intent intent = new Intent(fragmentactivity, MyProfileActivity.class);
			intent.putExtra("IsCallMe", true);
			fragmentactivity.startActivityForResult(intent, 1001);
		} else
		{
			MyProfileDialog myprofiledialog = ConnectDialogs.createOptionDialog(fragmentactivity, true);
			// The dialog gets a pending result for request code 1001, the same code the phone path
			// uses, so both paths report back to the activity's onActivityResult under one code.
			myprofiledialog.pendingIntent = fragmentactivity.createPendingResult(1001, new Intent(), 0x40000000);
			myprofiledialog.show(fragmentactivity.getSupportFragmentManager(), "MyProfileDialog");
		}
	}
}
