/*
 * A Runnable that makes the new-chat indicator visible; ChatTabClickListener sets it back to
 * INVISIBLE when the chat tab opens.
 */
package com.att.connect;

import android.view.View;

final class ShowNewChatIndicatorTask implements Runnable {
  private final OnlineActivity activity;

  ShowNewChatIndicatorTask(OnlineActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void run() {
    this.activity.onlineLayout.setNewChatVisibility(View.VISIBLE);
  }
}
