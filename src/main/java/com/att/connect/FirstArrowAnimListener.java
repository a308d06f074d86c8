/*
 * Handles the end of the left large arrow's animation. It hides that arrow and adds to the cycle
 * counter in StatusBarArrowAnimator, which all four arrow listeners update.
 */
package com.att.connect;

import android.view.View;
import android.view.animation.Animation;

final class FirstArrowAnimListener implements Animation.AnimationListener {

    final StatusBarArrowAnimator bar;

    FirstArrowAnimListener(StatusBarArrowAnimator statusbararrowanimator)
    {
        bar = statusbararrowanimator;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        (new StringBuilder("Thread id 1: ")).append(Thread.currentThread().getId());
        bar.finishedCount = 1 + bar.finishedCount;
        bar.leftLargeArrow.setVisibility(View.INVISIBLE);
        // Only the end that brings the count to 4 closes a cycle. With cyclesLeft at 2, the first
        // cycle leaves 1 and restarts all arrows; the second leaves 0 and hides the container.
        if(bar.finishedCount == 4)
        {
            bar.cyclesLeft = -1 + bar.cyclesLeft;
            if(bar.cyclesLeft > 0)
            {
                bar.finishedCount = 0;
                bar.startArrowAnimations();
            } else
            {
                bar.container.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
