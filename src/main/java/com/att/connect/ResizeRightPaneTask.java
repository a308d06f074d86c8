/*
 * A Runnable that only calls the activity's updateTitle, doing the same as ResizeLeftPaneTask.
 */
package com.att.connect;

final class ResizeRightPaneTask implements Runnable {
  private final OnlineActivity activity;

  ResizeRightPaneTask(OnlineActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void run() {
    this.activity.updateTitle();
  }
}
