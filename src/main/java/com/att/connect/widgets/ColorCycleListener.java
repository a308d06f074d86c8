/*
 * Loops the spinner's animator set and steps through its colors. Each start of the set advances
 * the drawable's color index and takes the main and reflect colors at that index. Each end posts a
 * restart to the view, and a cancel clears running and resets the index, so a restart that is
 * still pending does nothing.
 */
package com.att.connect.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Color;

final class ColorCycleListener extends AnimatorListenerAdapter {
    private final WaitingRoomSpinnerDrawable drawable;
    final AnimatorSet animatorSet;
    private final Runnable restartRunnable = new RestartAnimationRunnable(this);

    boolean running;

    ColorCycleListener(WaitingRoomSpinnerDrawable drawable, AnimatorSet animatorSet) {
        this.drawable = drawable;
        this.animatorSet = animatorSet;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        running = true;
        // An index of -1 marks a fresh cycle, both at first and after a cancel, and only then is
        // the ripple color set to white.
        if (drawable.colorIndex < 0) {
            drawable.rippleColor = Color.WHITE;
        }
        // The index wraps: with three colors it runs -1, 0, 1, 2, 0, and so on.
        if (++drawable.colorIndex >= drawable.mainColors.length) {
            drawable.colorIndex = 0;
        }
        drawable.mainColor = drawable.mainColors[drawable.colorIndex];
        drawable.reflectColor = drawable.reflectColors[drawable.colorIndex];
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        drawable.view.post(restartRunnable);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        running = false;
        drawable.colorIndex = -1;
    }
}
