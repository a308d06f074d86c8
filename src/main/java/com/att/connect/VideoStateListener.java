/*
 * Keeps the activity's videoEnabled flag in step with video state events. onClosed clears the flag
 * and onRefresh sets it; each then logs and refreshes the video-send indicator. The other four
 * events do nothing.
 */
package com.att.connect;

import android.widget.ImageButton;

import com.att.connect.services.ConnectStateListener;
import com.att.log.Logger2;
import com.att.util.CallUiUtils;

final class VideoStateListener implements ConnectStateListener {

  private final OnlineActivity activity;

  VideoStateListener(OnlineActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void onActiveChanged(boolean isActive) {}

  @Override
  public final void onConnected() {}

  @Override
  public final void onClosed() {
    this.activity.videoEnabled = false;
    Logger2.log("Video is " + OnlineActivity.describeConnection(this.activity.videoConnected, false));
    // Only when the layout is full screen and the video fragment is the left content is the
    // full-screen button passed to hideShowRightPane.
    if ((this.activity.onlineLayout.isInFullScreen) && (this.activity.onlineFragment == this.activity.videoFragment)) {
      ImageButton imageButton = (ImageButton)this.activity.findViewById(R.id.video_full_screen_btn);
      this.activity.onlineLayout.hideShowRightPane(imageButton);
    }
    CallUiUtils.updateVideoSendIndication(this.activity.onlineLayout);
  }

  @Override
  public final void onConnecting() {}

  @Override
  public final void onRefresh() {
    this.activity.videoEnabled = true;
    Logger2.log("Video is " + OnlineActivity.describeConnection(this.activity.videoConnected, true));
    CallUiUtils.updateVideoSendIndication(this.activity.onlineLayout);
  }

  @Override
  public final void onReady() {}
}
