/*
 * Delayed step of OrientationClickListener that requests orientation code 2 on the fragment's
 * activity.
 */
package com.att.connect;

import android.app.Activity;

final class OrientationResetRunnable
    implements Runnable
{
    final OrientationClickListener listener;

    OrientationResetRunnable(OrientationClickListener orientationclicklistener)
    {
        listener = orientationclicklistener;
    }

    @Override
    public final void run()
    {
        Activity activity = listener.fragment.getActivity();
        // The fragment may have been detached during the 2500 ms delay, leaving no activity to
        // update.
        if(activity != null)
            activity.setRequestedOrientation(2);
    }
}
