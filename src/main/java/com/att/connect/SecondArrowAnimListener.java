/*
 * Animation end listener for the right large arrow. It hides that arrow and adds one to the
 * finished count it shares with the other three arrow listeners.
 */
package com.att.connect;

import android.view.View;
import android.view.animation.Animation;

final class SecondArrowAnimListener implements Animation.AnimationListener {
    final StatusBarArrowAnimator bar;

    SecondArrowAnimListener(StatusBarArrowAnimator statusbararrowanimator)
    {
        bar = statusbararrowanimator;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        (new StringBuilder("Thread id 2: ")).append(Thread.currentThread().getId());
        bar.finishedCount = 1 + bar.finishedCount;
        bar.rightLargeArrow.setVisibility(View.INVISIBLE);
        // Whichever listener sees the count reach 4 ends the cycle. Resetting to 0 before
        // restarting matters: otherwise the count would go on to 5, 6 and so on and never equal 4
        // again.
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
