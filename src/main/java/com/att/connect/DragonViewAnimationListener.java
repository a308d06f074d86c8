/*
 * Finishes a hands-free resize once its animation ends: it scrolls the list to the stored position
 * and applies the target height held in the shared layout params.
 */
package com.att.connect;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * At the end of the animation scrolls the list and invalidates and lays out the hands-free view.
 */
final class DragonViewAnimationListener implements Animation.AnimationListener {
    final DragonView dragonView;


    final int position;
    final ViewGroup.LayoutParams layoutParams;

    DragonViewAnimationListener(DragonView dragonView, int position, ViewGroup.LayoutParams layoutParams) {
        this.dragonView = dragonView;
        this.position = position;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        dragonView.listView.smoothScrollToPosition(position);
        int measuredHeight = dragonView.handsFree.getHeight();
        int heightFromParams = layoutParams.height;

        dragonView.updateHandsFreeAlpha(heightFromParams);

        // getHeight is the last laid-out height. When it differs from the target in the params,
        // the view is invalidated, and a layout pass is always requested so the params take
        // effect.
        if (measuredHeight != heightFromParams) {
            dragonView.handsFree.invalidate();
        }
        dragonView.handsFree.requestLayout();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
