/*
 * Reacts to any bandwidth channel closing by showing the activity's static poor-network toast,
 * whichever channel closed.
 */
package com.att.connect;

import com.att.bandwidth.Channel;
import com.att.bandwidth.ChannelCloseHandler;

final class ActivityEventListener implements ChannelCloseHandler {
  private final OnlineActivity activity;

  ActivityEventListener(OnlineActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onChannelClosed(Channel channel) {
    OnlineActivity.showPoorNetworkToast();
  }
}
