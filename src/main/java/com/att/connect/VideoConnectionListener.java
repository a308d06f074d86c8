/*
 * Tracks the video connection. On connect, it sets videoConnected, attaches the camera and LMI,
 * and hides the reconnection alert. On disconnect, it clears the flag and may show the alert. Both
 * paths end by refreshing the video-send indicator.
 */
package com.att.connect;

import com.att.connect.connection.ConnectionListener;
import com.att.log.Logger2;
import com.att.util.CallUiUtils;

import engine.com.att.connect.ConnectController;

final class VideoConnectionListener implements ConnectionListener {
  private final OnlineActivity activity;

  VideoConnectionListener(OnlineActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void onConnected(int paramInt) {
    this.activity.videoConnected = true;
    // videoConnected is already true at this point, so the log always reports it as connected.
    Logger2.log("Video is " + OnlineActivity.describeConnection(this.activity.videoConnected, this.activity.videoEnabled));
    this.activity.attachCameraAndLmi();
    this.activity.onlineLayout.hideReconnectionAlert();
    CallUiUtils.updateVideoSendIndication(this.activity.onlineLayout);
  }

  @Override
  public final void onDisconnected() {
    this.activity.videoConnected = false;
    Logger2.log("Video is " + OnlineActivity.describeConnection(false, this.activity.videoEnabled));
    // The alert needs all three: video enabled, the session not logging out, and an
    // active conversation.
    if ((this.activity.videoEnabled) && (!this.activity.conference.isLoggingOut()) && (ConnectController.InstanceHolder.instance.hasConversation())) {
      this.activity.onlineLayout.showReconnectionAlert(this.activity.getReconnectingMessage());
    }
    // This runs whether or not the alert was shown.
    CallUiUtils.updateVideoSendIndication(this.activity.onlineLayout);
  }
}
