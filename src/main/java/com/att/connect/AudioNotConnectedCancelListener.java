/*
 * Shows the audio-not-connected toast, with duration argument 1, when the dialog is cancelled.
 */
package com.att.connect;

import android.content.DialogInterface;

import com.att.util.CallUiUtils;

final class AudioNotConnectedCancelListener
implements android.content.DialogInterface.OnCancelListener
{
	@Override
	public final void onCancel(DialogInterface dialoginterface)
	{
		CallUiUtils.showToastResource(R.string.audio_not_connected_message, 1);
	}
}
