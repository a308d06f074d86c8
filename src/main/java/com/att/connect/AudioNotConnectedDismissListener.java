/*
 * On cancel, builds and shows the audio-not-connected toast itself, then dismisses the dialog
 * explicitly.
 */
package com.att.connect;

import android.content.DialogInterface;

import com.att.util.CallUiUtils;

final class AudioNotConnectedDismissListener 
implements android.content.DialogInterface.OnCancelListener
{
	@Override
	public final void onCancel(DialogInterface dialoginterface)
	{
		CallUiUtils.makeToastFromResource(R.string.audio_not_connected_message).show();
		dialoginterface.dismiss();
	}
}
