/*
 * Switches the right pane to the settings fragment when that fragment is not already current. The
 * cast requires settingsFragment to be a ConferenceInfoFragment, whose rootView is animated.
 */
package com.att.connect;

import android.view.View;

final class ConferenceInfoTabClickListener implements View.OnClickListener {
  private final OnlineActivity activity;

  ConferenceInfoTabClickListener(OnlineActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void onClick(View paramView) {
    if (this.activity.currentFragment != this.activity.settingsFragment) {
      this.activity.clearChatBackground();
      this.activity.currentFragment = this.activity.settingsFragment;
      this.activity.showSelectedFragment();
      this.activity.animateRightPane(((ConferenceInfoFragment) this.activity.settingsFragment).rootView);
      this.activity.updateTitle();
    }
  }
}
