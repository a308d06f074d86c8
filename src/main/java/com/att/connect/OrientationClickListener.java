/*
 * Switches the requested screen orientation of the video fragment's activity, using the fragment's
 * pendingFlag to alternate between two click behaviours; the video buttons are hidden on every
 * click.
 */
package com.att.connect;

import android.view.View;

final class OrientationClickListener
    implements android.view.View.OnClickListener
{
    final VideoFragment fragment;

    OrientationClickListener(VideoFragment videofragment)
    {
        fragment = videofragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.videoLayout.hideButtons();
        // Second click: requests orientation code 7, and after 2500 ms OrientationResetRunnable
        // requests code 2.
        if(fragment.pendingFlag)
        {
            fragment.pendingFlag = false;
            fragment.getActivity().setRequestedOrientation(7);
            fragment.handler.postDelayed(new OrientationResetRunnable(this), 2500L);
        } else
        {
            fragment.pendingFlag = true;
            // First click: requests code 6 if the current configuration orientation is 1,
            // otherwise code 7.
            if(ATTConnectApp.getAppContext().getResources().getConfiguration().orientation == 1)
                fragment.getActivity().setRequestedOrientation(6);
            else
                fragment.getActivity().setRequestedOrientation(7);
        }
    }
}
