/*
 * Switches to the whiteboard fragment when it is not current. It clears the chat background and
 * posts whiteboardRefreshTask to the UI handler. It then makes the whiteboard current, shows it
 * and updates the title.
 */
package com.att.connect;

import android.view.View;

final class WhiteboardTabClickListener implements View.OnClickListener {
  private final OnlineActivity activity;

  WhiteboardTabClickListener(OnlineActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void onClick(View view) {
    if (this.activity.currentFragment != this.activity.whiteboardFragment) {
      this.activity.clearChatBackground();
      this.activity.uiHandler.post(this.activity.whiteboardRefreshTask);
      this.activity.currentFragment = this.activity.whiteboardFragment;
      this.activity.showSelectedFragment();
      this.activity.updateTitle();
    }
  }
}
