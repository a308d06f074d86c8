package com.att.connect;

/**
 * Reverses onDown after the idle delay. It hides downFragment and resumes the menu, and hides the
 * right pane if the whiteboard is on the left.
 */
final class AppSharingRecoveryTask implements Runnable {

  private final AppSharingSlowStreamListener owner;

  AppSharingRecoveryTask(AppSharingSlowStreamListener owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    WhiteboardFragment localWhiteboardFragment = this.owner.activity.whiteboardFragment;
    localWhiteboardFragment.hideFragment(localWhiteboardFragment.downFragment);
    this.owner.activity.whiteboardFragment.resumeMenu();
    if (this.owner.activity.whiteboardFragment.locationInParent == OnlineFragment.LocationInParent.LEFT) {
      this.owner.activity.onlineLayout.setRightPaneVisibility(false);
    }
    this.owner.activity.uiHandler.post(this.owner.activity.whiteboardRefreshTask);
  }
}
