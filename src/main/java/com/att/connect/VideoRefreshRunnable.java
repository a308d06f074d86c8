/*
 * Refreshes the fragment's options menu, and on phones its layout menu icon, doing nothing while
 * the options menu is null.
 */
package com.att.connect;

import com.att.util.CallUiUtils;

final class VideoRefreshRunnable
    implements Runnable
{
    final VideoFragment fragment;

    VideoRefreshRunnable(VideoFragment videofragment)
    {
        fragment = videofragment;
    }

    @Override
    public final void run()
    {
        if(fragment.optionsMenu != null)
        {
            if(CallUiUtils.isPhone())
                fragment.updateLayoutMenuIcon();
            VideoFragment.updateVideoMenu(fragment.optionsMenu);
        }
    }
}
