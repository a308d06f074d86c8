/*
 * Handles taps on the app's notification actions. "EXIT_CONFERENCE" hangs up or leaves, and
 * "ONLINE_CONFERENCE_NOTIFICATION" brings the conference to front. Any other action only gets the
 * close broadcast.
 */
package com.att.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.att.log.Logger2;
import com.att.util.CallUiUtils;

final class NotificationReceiver extends BroadcastReceiver
{
	final UIController owner;

	NotificationReceiver(UIController uicontroller)
	{
		owner = uicontroller;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String s = intent.getAction();
		Logger2.debug( "User has clicked on notification, Action=" + s);
		Intent intent1 = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		// Collapses open system dialogs such as the notification shade before acting on the tap.
		context.sendBroadcast(intent1);
		if ("EXIT_CONFERENCE".equals(s))
		{
			// The conference is brought forward first only when the app is in the background;
			// hanging up or leaving follows in both cases.
			if (!CallUiUtils.isAppInForeground())
				UIController.getInstance().bringConferenceToFront();
			owner.hangUpPhoneOrLeave(false);
		} else
		if ("ONLINE_CONFERENCE_NOTIFICATION".equals(s))
			UIController.getInstance().bringConferenceToFront();
	}
}
