/*
 * A Runnable that only calls refreshOnlineState on the activity, with no indicator update.
 */
package com.att.connect;

final class RefreshOnlineStateTask implements Runnable {
  private final OnlineActivity activity;

  RefreshOnlineStateTask(OnlineActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    this.activity.refreshOnlineState();
  }
}
