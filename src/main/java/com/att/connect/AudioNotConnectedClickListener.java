/*
 * Shows the same audio-not-connected toast as the cancel listener when a dialog button is clicked,
 * whichever button it is.
 */
package com.att.connect;

import android.content.DialogInterface;

import com.att.util.CallUiUtils;

final class AudioNotConnectedClickListener
    implements android.content.DialogInterface.OnClickListener
{

    AudioNotConnectedClickListener()
    {
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        CallUiUtils.showToastResource(R.string.audio_not_connected_message, 1);
    }
}
