/*
 * Reacts to a bandwidth channel closing by showing the video fragment's poor-network toast and
 * then ending the current call through the shared ConnectController instance. The closed channel
 * itself is never inspected.
 */
package com.att.connect;

import com.att.bandwidth.Channel;
import com.att.bandwidth.ChannelCloseHandler;

import engine.com.att.connect.ConnectController;

final class VideoStateListener2 implements ChannelCloseHandler {
    final VideoFragment fragment;

    VideoStateListener2(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.att.bandwidth.ChannelCloseHandler
    public final void onChannelClosed(Channel channel) {
        VideoFragment.showPoorNetworkClosedToast();
        ConnectController.InstanceHolder.instance.endCall();
    }
}
