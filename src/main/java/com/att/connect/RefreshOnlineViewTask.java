/*
 * A Runnable that calls refreshOnlineState on the activity, doing the same as
 * RefreshOnlineStateTask.
 */
package com.att.connect;

final class RefreshOnlineViewTask implements Runnable {
  private final OnlineActivity activity;

  RefreshOnlineViewTask(OnlineActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    this.activity.refreshOnlineState();
  }
}
