/*
 * Drives the learn bar around a chat animation. At start, it hides the bar and stops its arrow
 * animations unless showLearnBar is set. At end, it restarts the bar animation with a new
 * StatusBarArrowAnimator bound to the given view. Both ends call adjustChatUi.
 */
package com.att.connect;

import android.view.View;
import android.view.animation.Animation;

final class ChatCollapseAnimationListener implements Animation.AnimationListener {

  private final OnlineActivity activity;
  private final View view;

  ChatCollapseAnimationListener(OnlineActivity activity, View view) {
    this.activity = activity;
    this.view = view;
  }
  @Override
  public final void onAnimationStart(Animation animation) {
    if (!this.activity.showLearnBar) {
      this.activity.stopLearnBarAnimations();
      this.activity.learnBar.setVisibility(View.GONE);
    }
    this.activity.adjustChatUi();
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {}

  @Override
  public final void onAnimationEnd(Animation animation) {
    this.activity.learnBar.startAnimation(this.activity.learnBarAnimation);
    // A new animator replaces the previous instance each time the animation ends.
    this.activity.learnBarAnimations = new StatusBarArrowAnimator(this.activity.learnBar, this.activity, this.view);
    this.activity.learnBarAnimations.startArrowAnimations();
    this.activity.adjustChatUi();
  }
}
