/*
 * Maps video service state changes onto the video fragment. Refresh and close show or hide the
 * video view and update the menus. Connecting and active changes can show a poor-network message,
 * and onReady dismisses it.
 */
package com.att.connect;

import com.att.connect.services.ConnectStateListener;
import com.att.util.CallUiUtils;

final class VideoServiceCallback
    implements ConnectStateListener
{
    final VideoFragment fragment;

    VideoServiceCallback(VideoFragment videofragment)
    {
        fragment = videofragment;
    }

    @Override
    public final void onRefresh()
    {
        // A hidden fragment keeps its video view as it is, but the rest of the refresh still runs.
        if(!fragment.isHidden())
            fragment.videoLayout.showVideoView();
        fragment.update();
        if(CallUiUtils.isPhone())
            fragment.updateLayoutMenuIcon();
        VideoFragment.updateVideoMenu(fragment.optionsMenu);
    }

    @Override
    public final void onClosed()
    {
        fragment.videoLayout.hideVideoView();
        // After closing, the buttons are shown with false, the same value VideoMenuClickListener
        // passes while video is not ready.
        fragment.videoLayout.showButtons(false);
        if(CallUiUtils.isPhone())
            fragment.updateLayoutMenuIcon();
        VideoFragment.updateVideoMenu(fragment.optionsMenu);
    }

    @Override
    public final void onActiveChanged(boolean flag)
    {
        if(flag)
        {
            OnlineActivity.LearnBarState learnbarstate = fragment.getOnlineState();
            // The message appears only while the state exists and its shown flag is false; onReady
            // sets that flag, so later active or connecting events stay quiet.
            if(learnbarstate != null && !learnbarstate.shown)
                fragment.showPoorNetworkMessage();
        }
    }

    @Override
    public final void onConnected()
    {
    }

    @Override
    public final void onConnecting()
    {
        OnlineActivity.LearnBarState learnbarstate = fragment.getOnlineState();
        if(learnbarstate != null && !learnbarstate.shown)
            fragment.showPoorNetworkMessage();
    }

    @Override
    public final void onReady()
    {
        OnlineActivity.LearnBarState learnbarstate = fragment.getOnlineState();
        // With no state object, the message is still dismissed.
        if(learnbarstate != null)
            learnbarstate.shown = true;
        VideoFragment.dismissPoorNetworkMessage(fragment);
    }
}
