/*
 * Background thread started by performSnapshot. It saves a snapshot of the tablet layout through
 * UiHelper.saveSnapshot and SnapshotWriteCallback, and does nothing once the fragment has no
 * activity.
 */
package com.att.connect;

import android.support.v4.app.FragmentActivity;

import com.att.util.UiHelper;

final class SnapshotThread extends Thread
{
    final AppSharingUpFragment fragment;
    
    SnapshotThread(AppSharingUpFragment fragment, String name)
    {
        super(name);
        this.fragment = fragment;
    }
    
    @Override
    public void run()
    {
        FragmentActivity activity = this.fragment.getActivity();
        if (activity != null)
        {
            UiHelper.saveSnapshot(this.fragment.tabletLayout, activity.getContentResolver(), new SnapshotWriteCallback(this));
        }
    }
}
