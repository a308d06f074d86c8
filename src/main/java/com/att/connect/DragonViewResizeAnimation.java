/*
 * Resizes the hands-free view on each animation frame by writing an interpolated height into
 * shared layout params, never going below the view's minHeight.
 */
package com.att.connect;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the height of the hands-free view between a start and a target height.
 */
final class DragonViewResizeAnimation extends Animation {


    final DragonView dragonView;
    final int startHeight;
    final int targetHeight;
    final ViewGroup.LayoutParams layoutParams;

    DragonViewResizeAnimation(DragonView dragonView, int startHeight, int targetHeight, ViewGroup.LayoutParams layoutParams) {
        this.dragonView = dragonView;
        this.startHeight = startHeight;
        this.targetHeight = targetHeight;
        this.layoutParams = layoutParams;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Each term is truncated separately: start 400 and target 100 at time 0.5 give 200 + 50 =
        // 250, and with minHeight 120 the last frame's 100 is raised to 120.
        int newHeight = (int) (startHeight * (1 - interpolatedTime)) + (int) (targetHeight * interpolatedTime);
        if (newHeight < dragonView.minHeight) {
            newHeight = dragonView.minHeight;
        }

        if (newHeight != layoutParams.height) {
            // notifyAnimationActions(false, true) is called when the height moves away from minHeight.
            if (layoutParams.height == dragonView.minHeight) {
                dragonView.handsFree.notifyAnimationActions(false, true);
            }
        }
        layoutParams.height = newHeight;

        dragonView.handsFree.setLayoutParams(layoutParams);

    }

    @Override
    public boolean willChangeBounds() {
        // Reports that this animation changes the animated view's bounds.
        return true;
    }
}
