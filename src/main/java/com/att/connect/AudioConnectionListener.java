/*
 * Keeps the activity's voipConnected flag in step with the audio (VoIP) connection and updates the
 * UI to match. On connect, it refreshes the status bar and hides the reconnection alert only while
 * audioEnabled is set, and then calls updateMediaState in every case. On disconnect, it works only
 * while audio is enabled: it disables the audio button and shows the alert unless the session is
 * logging out.
 */
package com.att.connect;

import com.att.connect.connection.ConnectionListener;
import com.att.log.Logger2;

final class AudioConnectionListener implements ConnectionListener {

  private final OnlineActivity activity;

  AudioConnectionListener(OnlineActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void onConnected(int paramInt) {
    this.activity.voipConnected = true;
    Logger2.log("Audio (voip) is " + OnlineActivity.describeConnection(true, this.activity.audioEnabled) + ", Audio connection state: " + this.activity.conference.computeConnectionType());
    if (this.activity.audioEnabled) {
      this.activity.onlineLayout.updateStatusBar(this.activity.conference.getParticipantCount(), this.activity.conference.getSpeakerInfo(), this.activity.conference.isRecording());
      this.activity.onlineLayout.hideReconnectionAlert();
    }
    // This runs whether or not audio is enabled, after voipConnected has already been set to true.
    this.activity.updateMediaState();
  }

  @Override
  public final void onDisconnected() {
    this.activity.voipConnected = false;
    Logger2.log("Audio (voip) is " + OnlineActivity.describeConnection(false, this.activity.audioEnabled) + ", Audio connection state: " + this.activity.conference.computeConnectionType());
    // On disconnect, the audio button is disabled only while audio is enabled. Within that, the
    // reconnection alert shows only when the session is not logging out.
    if (this.activity.audioEnabled) {
      this.activity.onlineLayout.disableAudioButton();
      if (!this.activity.conference.isLoggingOut()) {
        this.activity.onlineLayout.showReconnectionAlert(this.activity.getReconnectingMessage());
      }
    }
  }
}
