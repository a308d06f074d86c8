/*
 * Clears the drawable's rightRippleVisible flag when the animator ends; the other callbacks keep
 * the adapter's empty defaults.
 */
package com.att.connect.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Hides the right ripple when its second phase ends.
 */
final class RightRippleSecondPhaseListener extends AnimatorListenerAdapter {
    private final WaitingRoomSpinnerDrawable drawable;

    RightRippleSecondPhaseListener(WaitingRoomSpinnerDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        drawable.rightRippleVisible = false;
        // Requests a redraw, so the ripple disappears without waiting for some other invalidation.
        drawable.invalidateSelf();
    }
}
