/*
 * Calls setEnabled(true) on the video fragment on each click; it is the counterpart of
 * VideoToggleOffClickListener.
 */
package com.att.connect;

import android.view.View;

final class VideoToggleOnClickListener
    implements android.view.View.OnClickListener
{
    final VideoFragment fragment;

    VideoToggleOnClickListener(VideoFragment videofragment)
    {
        fragment = videofragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.setEnabled(true);
    }
}
