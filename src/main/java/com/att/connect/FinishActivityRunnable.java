/*
 * Finishes the activity hosting the call-me fragment. If the fragment is no longer attached,
 * getActivity returns null and nothing happens.
 */
package com.att.connect;

import android.support.v4.app.FragmentActivity;

final class FinishActivityRunnable
    implements Runnable
{
    final CallMeRunnable callMeRunnable;

    FinishActivityRunnable(final CallMeRunnable callMeRunnable) { this.callMeRunnable = callMeRunnable; }

    @Override
    public final void run() {
        final FragmentActivity activity = this.callMeRunnable.fragment.getActivity();
        if (activity != null){
            activity.finish();
        }
    }
}
