/*
 * After the bar is dismissed, the fragment's learn-bar state, when getOnlineState returns one, is
 * marked userClicked; with a null state only the dismissal happens.
 */
package com.att.connect;

import android.view.View;

/**
 * Closes the video fragment's poor-network bar on a view click.
 */
final class VideoControlClickListener implements View.OnClickListener {
    final VideoFragment fragment;

    VideoControlClickListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        VideoFragment.dismissPoorNetworkMessage(this.fragment);
        OnlineActivity.LearnBarState state = this.fragment.getOnlineState();
        if (state != null) {
            state.userClicked = true;
        }
    }
}
