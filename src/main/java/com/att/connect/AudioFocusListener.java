/*
 * Flips the activity's audioEnabled flag on media events and logs audio focus codes. A start event
 * clears audioEnabled and a stop event sets it. Each is logged with the current voipConnected
 * value.
 */
package com.att.connect;

import com.att.connect.services.MediaEventListener;
import com.att.log.Logger2;

final class AudioFocusListener implements MediaEventListener {

  private final OnlineActivity activity;

  AudioFocusListener(OnlineActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onStarted() {
    this.activity.audioEnabled = false;
    Logger2.log("Audio is " + OnlineActivity.describeConnection(this.activity.voipConnected, false));
  }

  @Override
  public final void onStopped() {
    this.activity.audioEnabled = true;
    Logger2.log("Audio is " + OnlineActivity.describeConnection(this.activity.voipConnected, true));
  }

  @Override
  public final void onStateChanged(int event) {
    // Codes 22 to 25 are logged. Code 25 falls through to default, and any other code returns
    // without logging.
    switch (event){
      case 22:
        Logger2.log("audio focus lost transiently");
        break;
      case 23:
        Logger2.log("audio focus lost transiently, can duck");
        break;
      case 24:
        Logger2.log("audio focus gained");
        break;
      case 25:
        Logger2.log("audio focus lost permanently");
      default:
        return;
    }
  }
}
