/*
 * Listener for the end of the right small arrow's animation. It hides that arrow and, as one of
 * four listeners sharing one counter, may be the one that finishes the cycle.
 */
package com.att.connect;

import android.view.View;
import android.view.animation.Animation;

final class FourthArrowAnimListener implements android.view.animation.Animation.AnimationListener
{
    final StatusBarArrowAnimator bar;

    FourthArrowAnimListener(StatusBarArrowAnimator statusbararrowanimator)
    {
        bar = statusbararrowanimator;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        bar.finishedCount = 1 + bar.finishedCount;
        bar.rightSmallArrow.setVisibility(View.INVISIBLE);
        if(bar.finishedCount == 4)
        {
            // A cycle is used up here. With cyclesLeft starting at 2, the second pass takes it to
            // 0, and the container is hidden instead of restarted.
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
