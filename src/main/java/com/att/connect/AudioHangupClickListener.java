/*
 * On any button click, disconnects audio through the shared ConnectController instance, then asks
 * the fragment to choose a dial-in location.
 */
package com.att.connect;

import android.content.DialogInterface;

import engine.com.att.connect.ConnectController.InstanceHolder;

final class AudioHangupClickListener
    implements DialogInterface.OnClickListener
{
    final AudioConnectionFragment fragment;

    // ------~ Constructors ----------------------------------------------------------------------

    AudioHangupClickListener(AudioConnectionFragment fragment) { this.fragment = fragment; }

    // ------~ Methods overrides ------------------------------------------------------------------

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The disconnect comes first, so chooseDialInLocation runs with audio already
        // disconnected.
        InstanceHolder.instance.disconnectAudio();
        this.fragment.chooseDialInLocation();
    }
}
