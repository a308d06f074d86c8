/*
 * Handles taps on the video button. Before video is ready it starts video; once video is ready it
 * opens a popup menu whose item clicks and dismissal go to the fragment.
 */
package com.att.connect;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import engine.com.att.connect.ConnectController;

final class VideoMenuClickListener
    implements android.view.View.OnClickListener
{
    final VideoFragment fragment;

    VideoMenuClickListener(VideoFragment videofragment)
    {
        fragment = videofragment;
    }

    @Override
    public final void onClick(View view)
    {
        // Read once before any action, so the buttons shown at the end reflect readiness at tap
        // time.
        boolean flag = ConnectController.InstanceHolder.instance.isVideoReady();
        if(!flag)
            fragment.startVideo();
        else
        {
            FragmentActivity fragmentactivity = fragment.getActivity();
            // Skips the popup when the fragment has no activity.
            if(fragmentactivity != null)
            {
                fragment.popupMenu = new PopupMenu(fragmentactivity, view);
                fragment.popupMenu.setOnMenuItemClickListener(fragment);
                fragment.popupMenu.setOnDismissListener(fragment);
                fragment.popupMenu.inflate(R.menu.video_popup_menu);
                // Menu items are refreshed from the current state before the popup appears.
                VideoFragment.updateVideoMenu(fragment.popupMenu.getMenu());
                fragment.popupMenu.show();
            }
        }
        // The buttons are only updated while the fragment is added.
        if(fragment.isAdded())
            fragment.videoLayout.showButtons(flag);
    }
}
