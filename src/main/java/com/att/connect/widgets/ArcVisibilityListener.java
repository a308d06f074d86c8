/*
 * Ties the spinner drawable's arcVisible flag to the arc animator: it is set on start and cleared
 * on end, and draw paints the arc only while it is set.
 */
package com.att.connect.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ArcVisibilityListener extends AnimatorListenerAdapter {
    private final WaitingRoomSpinnerDrawable drawable;

    ArcVisibilityListener(WaitingRoomSpinnerDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        drawable.arcVisible = false;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        drawable.arcVisible = true;
    }
}
