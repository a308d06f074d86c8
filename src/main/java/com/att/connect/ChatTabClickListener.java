/*
 * Handles clicks on the chat tab, and does nothing when the participant fragment is already
 * current. Otherwise it clears the chat background, makes the participant fragment current and
 * shows it. It then hides the new-chat indicator, animates the right pane and updates the title.
 */
package com.att.connect;

import android.view.View;

final class ChatTabClickListener implements View.OnClickListener {
  private final OnlineActivity activity;

  ChatTabClickListener(OnlineActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void onClick(View view) {
    if (this.activity.currentFragment != this.activity.participantFragment) {
      this.activity.clearChatBackground();
      this.activity.currentFragment = this.activity.participantFragment;
      this.activity.showSelectedFragment();
      this.activity.onlineLayout.setNewChatVisibility(View.INVISIBLE);
      this.activity.animateRightPane(this.activity.participantFragment.getView());
      this.activity.updateTitle();
    }
  }
}
