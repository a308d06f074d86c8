/*
 * Makes the video fragment current and refreshes the selection and title. It leaves the chat
 * background and the pane animation untouched.
 */
package com.att.connect;

import android.view.View;

final class ContentTabClickListener implements View.OnClickListener {
  private final OnlineActivity activity;

  ContentTabClickListener(OnlineActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void onClick(View view) {
    if (this.activity.currentFragment != this.activity.videoFragment) {
      this.activity.currentFragment = this.activity.videoFragment;
      this.activity.showSelectedFragment();
      this.activity.updateTitle();
    }
  }
}
