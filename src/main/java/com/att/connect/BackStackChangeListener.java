/*
 * After each back-stack change, and only while the participant fragment is visible, restores the
 * default pane arrangement. It resets the right pane width, hides the chat container, swaps the
 * title bars, sets the list background, disables onlineFragment and moves it LEFT. It then moves
 * the other content fragment TOP.
 */
package com.att.connect;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Restores the default pane layout once the participant fragment is visible after a back stack change.
 */
final class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener {
  private final OnlineActivity activity;

  BackStackChangeListener(OnlineActivity activity) {
    this.activity = activity;
  }

  public final void onBackStackChanged() {
    if (this.activity.participantFragment.isVisible()) {
      LinearLayout linearLayout = (LinearLayout) this.activity.findViewById(R.id.online_right_pane);
      // findViewById returns null when the current layout has no right pane; the width reset is
      // then skipped.
      if (linearLayout != null) {
        // -1 is MATCH_PARENT, so the pane fills its parent's height at the default width.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(this.activity.getResources().getDimensionPixelSize(R.dimen.right_pane_default_width), -1));
      }
      this.activity.updateRightPane();
      this.activity.findViewById(R.id.chat_fragment_container).setVisibility(View.GONE);
      this.activity.onlineLayout.showLeftTitleBar(this.activity.onlineFragment, false);
      this.activity.onlineLayout.showRightBottomTitleBar(true);
      this.activity.onlineLayout.setChatBackground(this.activity.getResources().getColor(R.color.list_background));
      this.activity.onlineFragment.setEnabled(false);
      this.activity.onlineFragment.setLocationInParent(OnlineFragment.LocationInParent.LEFT);
      // This picks whichever content fragment is not on the left: video, or the whiteboard when
      // video is onlineFragment.
      OnlineFragment localOnlineFragment = this.activity.videoFragment;
      if (localOnlineFragment == this.activity.onlineFragment) {
        localOnlineFragment = this.activity.whiteboardFragment;
      }
      localOnlineFragment.setLocationInParent(OnlineFragment.LocationInParent.TOP);
    }
  }
}
