/*
 * A Runnable that refreshes the activity's right pane and then the video-send indicator on the
 * online layout.
 */
package com.att.connect;

import com.att.util.CallUiUtils;

final class ChatRefreshTask implements Runnable {
  private final OnlineActivity activity;

  ChatRefreshTask(OnlineActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void run() {
    this.activity.updateRightPane();
    CallUiUtils.updateVideoSendIndication(this.activity.onlineLayout);
  }
}
