package com.att.connect;

import com.att.connect.connection.ConnectionListener;
import com.att.log.Logger2;

final class AppSharingConnectionListener implements ConnectionListener {
  private final OnlineActivity activity;

  AppSharingConnectionListener(OnlineActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void onConnected(int tunnelState) {
    this.activity.appSharingConnected = true;
    Logger2.log("AS is " + OnlineActivity.describeConnection(true, this.activity.appSharingActive));
    this.activity.onlineLayout.hideReconnectionAlert();
  }

  @Override
  public final void onDisconnected() {
    this.activity.appSharingConnected = false;
    Logger2.log("AS is " + OnlineActivity.describeConnection(false, this.activity.appSharingActive));
    // If neither remote nor local sharing is active, a dropped connection shows nothing. Otherwise
    // the reconnection alert shows only when the session is not logging out.
    if  ((!this.activity.appSharingActive) && (!this.activity.localSharingActive))
      return;
    if (!this.activity.conference.isLoggingOut()) {
      this.activity.onlineLayout.showReconnectionAlert(this.activity.getReconnectingMessage());
    }
  }
}
