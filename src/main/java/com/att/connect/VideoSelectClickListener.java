/*
 * Opens VideoSelectLayoutActivityAsMenu, passing its position and height as intent extras.
 */
package com.att.connect;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;

final class VideoSelectClickListener
    implements android.view.View.OnClickListener
{
    final VideoFragment fragment;

    VideoSelectClickListener(VideoFragment videofragment)
    {
        fragment = videofragment;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(fragment.getActivity(), VideoSelectLayoutActivityAsMenu.class);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int ai[] = new int[2];
        View fragmentview = fragment.getView();
        if(fragmentview != null)
            fragmentview.getLocationOnScreen(ai);
        // Y comes from the video layout using the display metrics and the LEFT anchor, X comes
        // from a dimension resource, and the height extra is always 0.
        intent.putExtra("VIDEO_SELECT_LAYOUT_Y_POSITION", fragment.videoLayout.getVideoSelectLayoutYposition(displaymetrics, OnlineFragment.LocationInParent.LEFT));
        intent.putExtra("VIDEO_SELECT_LAYOUT_X_POSITION", ATTConnectApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.select_video_layout_left_margin));
        intent.putExtra("VIDEO_SELECT_LAYOUT_HEIGHT", 0);
        // Started from the fragment with request code 1002, so the result is delivered to the
        // fragment.
        fragment.startActivityForResult(intent, 1002);
    }
}
