/*
 * A Runnable that hides the whiteboard new-data indicator as INVISIBLE, so it still keeps its
 * space in the layout.
 */
package com.att.connect;

import android.view.View;

final class HideWhiteboardNewDataTask implements Runnable {
  private final OnlineActivity activity;

  HideWhiteboardNewDataTask(OnlineActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    this.activity.onlineLayout.setWhitboardNewDataVisibility(View.INVISIBLE);
  }
}
