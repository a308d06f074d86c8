/*
 * An animation that shrinks the learn bar's layout height linearly from the given height toward
 * zero, then hides the bar.
 */
package com.att.connect;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class HeightCollapseAnimation extends Animation {
  private final int height;
  private final OnlineActivity activity;

  HeightCollapseAnimation(OnlineActivity activity, int height) {
    this.activity = activity;
    this.height = height;
  }

  protected final void applyTransformation(float interpolatedTime, Transformation transformation){
    // On the final frame the bar is set to GONE instead of being given height 0.
    if (interpolatedTime == 1.0F) {
      this.activity.learnBar.setVisibility(View.GONE);
    } else {
      ViewGroup.LayoutParams layoutParams = this.activity.learnBar.getLayoutParams();
      // Example: a height of 120 at interpolated time 0.25 gives 90; the cast truncates the result
      // toward zero.
      layoutParams.height = ((int) (this.height * (1.0F - interpolatedTime)));
      this.activity.learnBar.requestLayout();
    }
  }
}
