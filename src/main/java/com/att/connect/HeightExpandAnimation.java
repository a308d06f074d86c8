/*
 * An animation that grows the learn bar's layout height linearly from zero to the given height,
 * requesting a layout on every frame.
 */
package com.att.connect;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class HeightExpandAnimation extends Animation {
  private final int height;
  private final OnlineActivity activity;

  HeightExpandAnimation(OnlineActivity activity, int height) {
    this.activity = activity;
    this.height = height;
  }

  protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
    ViewGroup.LayoutParams localLayoutParams = this.activity.learnBar.getLayoutParams();
    // Example: a height of 120 at interpolated time 0.5 gives 60; fractions are truncated by the
    // cast.
    localLayoutParams.height = ((int) (this.height * interpolatedTime));
    this.activity.learnBar.requestLayout();
  }
}
