/*
 * A Runnable that calls startPendingSharing directly, without the isPending check that
 * SharingToggleCommand makes first.
 */
package com.att.connect;

final class DeferredOnlineUpdateTask implements Runnable {
  private final OnlineActivity activity;

  DeferredOnlineUpdateTask(OnlineActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void run() {
    this.activity.startPendingSharing();
  }
}
