/*
 * A Runnable that refreshes the status bar, the media state, the title and the video-send
 * indicator, in that order.
 */
package com.att.connect;

import com.att.util.CallUiUtils;

final class StatusBarUpdateTask implements Runnable {
  private final OnlineActivity activity;

  StatusBarUpdateTask(OnlineActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    boolean audioPending = this.activity.audioEnabled && !this.activity.voipConnected;
    boolean videoPending = this.activity.videoEnabled && !this.activity.videoConnected;
    // The status bar is skipped while enabled audio or video is still unconnected. Example: audio
    // enabled with voip down makes audioPending true, so no update happens.
    if (!(audioPending || videoPending)) {
      this.activity.onlineLayout.updateStatusBar(this.activity.conference.getParticipantCount(), this.activity.conference.getSpeakerInfo(), this.activity.conference.isRecording());
    }
    this.activity.updateMediaState();
    this.activity.updateTitle();
    CallUiUtils.updateVideoSendIndication(this.activity.onlineLayout);
  }
}
