/*
 * Keeps the video menu in step with the connection. Both connect and disconnect refresh the
 * fragment's options menu; on phones, a connection also hands the video layout's view to the
 * ConnectController singleton as the device view.
 */
package com.att.connect;

import com.att.connect.connection.ConnectionListener;
import com.att.util.CallUiUtils;

import engine.com.att.connect.ConnectController;

final class VideoLayoutCallback
    implements ConnectionListener
{
    final VideoFragment fragment;

    VideoLayoutCallback(VideoFragment videofragment)
    {
        fragment = videofragment;
    }

    @Override
    public final void onConnected(int i)
    {
        VideoFragment.updateVideoMenu(fragment.optionsMenu);
        if(CallUiUtils.isPhone())
            ConnectController.InstanceHolder.instance.setDeviceView(fragment.videoLayout.getLmiView());
    }

    @Override
    public final void onDisconnected()
    {
        VideoFragment.updateVideoMenu(fragment.optionsMenu);
    }
}
