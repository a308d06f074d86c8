package com.att.connect.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Shows the right ripple when its first phase starts. The second phase hides it again.
 */
final class RightRippleFirstPhaseListener extends AnimatorListenerAdapter {
    private final WaitingRoomSpinnerDrawable drawable;

    RightRippleFirstPhaseListener(WaitingRoomSpinnerDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        drawable.rightRippleVisible = true;
    }
}
