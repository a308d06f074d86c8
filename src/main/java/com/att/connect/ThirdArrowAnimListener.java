/*
 * Ends the left small arrow's run by hiding it and counting the end toward the cycle total shared
 * through StatusBarArrowAnimator.
 */
package com.att.connect;

import android.view.View;
import android.view.animation.Animation;

final class ThirdArrowAnimListener implements Animation.AnimationListener {

    final StatusBarArrowAnimator bar;
    ThirdArrowAnimListener(StatusBarArrowAnimator statusbararrowanimator)
    {
        bar = statusbararrowanimator;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        (new StringBuilder("Thread id 3: ")).append(Thread.currentThread().getId());
        bar.finishedCount = 1 + bar.finishedCount;
        bar.leftSmallArrow.setVisibility(View.INVISIBLE);
        // The equality check does not depend on which arrow ends last. Any listener that brings
        // the count to 4 decrements cyclesLeft, then restarts the arrows, or hides the container
        // once cyclesLeft reaches 0.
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
