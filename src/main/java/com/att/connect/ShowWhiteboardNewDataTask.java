/*
 * A Runnable that shows the whiteboard new-data indicator; HideWhiteboardNewDataTask sets the same
 * indicator back to INVISIBLE.
 */
package com.att.connect;

import android.view.View;

final class ShowWhiteboardNewDataTask implements Runnable {
  private final OnlineActivity activity;

  ShowWhiteboardNewDataTask(OnlineActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void run() {
    this.activity.onlineLayout.setWhitboardNewDataVisibility(View.VISIBLE);
  }
}
