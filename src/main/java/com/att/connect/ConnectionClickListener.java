/*
 * On click, opens ConnectionActivity from the UIController's current activity when the
 * ConnectController singleton reports a call in progress; otherwise it shows the audio-not-allowed
 * dialog.
 */
package com.att.connect;

import android.content.DialogInterface;
import android.content.Intent;

import engine.com.att.connect.ConnectController;

final class ConnectionClickListener 
	implements android.content.DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		if (ConnectController.InstanceHolder.instance.isInCall())
			UIController.getInstance().currentActivity.startActivity(new Intent(UIController.getInstance().currentActivity, ConnectionActivity.class));
		else  	
			UIController.getInstance().showAudioNotAllowedDialog();
		
	}
}
