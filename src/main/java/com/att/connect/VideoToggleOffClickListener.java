/*
 * Calls setEnabled(false) on the video fragment on each click; VideoToggleOnClickListener is its
 * counterpart.
 */
package com.att.connect;

import android.view.View;

final class VideoToggleOffClickListener
    implements android.view.View.OnClickListener
{
    final VideoFragment fragment;

    VideoToggleOffClickListener(VideoFragment videofragment)
    {
        fragment = videofragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.setEnabled(false);
    }
}
