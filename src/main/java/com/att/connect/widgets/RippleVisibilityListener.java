/*
 * Ties the drawable's leftRippleVisible flag to the left ripple animator. On end the listener also
 * invalidates the drawable, so the next frame is drawn without the ripple.
 */
package com.att.connect.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RippleVisibilityListener extends AnimatorListenerAdapter {
    private final WaitingRoomSpinnerDrawable drawable;

    RippleVisibilityListener(WaitingRoomSpinnerDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        drawable.leftRippleVisible = false;
        drawable.invalidateSelf();
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        drawable.leftRippleVisible = true;
    }
}
