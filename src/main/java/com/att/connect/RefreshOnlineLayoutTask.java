/*
 * A Runnable that refreshes the activity's online state and then updates the video-send indicator
 * on the online layout.
 */
package com.att.connect;

import com.att.util.CallUiUtils;

final class RefreshOnlineLayoutTask implements Runnable {
  private final OnlineActivity activity;

  RefreshOnlineLayoutTask(OnlineActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    this.activity.refreshOnlineState();
    CallUiUtils.updateVideoSendIndication(this.activity.onlineLayout);
  }
}
