/*
 * On click, posts an OpenProfileRunnable to the current activity's UI thread instead of opening
 * the profile directly.
 */
package com.att.connect;

import android.content.DialogInterface;

final class OpenProfileClickListener 
	implements android.content.DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		UIController.getInstance().currentActivity.runOnUiThread(new OpenProfileRunnable(this));
	}
}
