/*
 * Runs four arrow animations on an action bar container and hides the container after a fixed
 * number of cycles. The constructor loads one animation per arrow from the same resource and
 * attaches a separate listener to each. Those listeners share finishedCount and cyclesLeft with
 * this object and call startArrowAnimations again until the cycles run out. Nothing runs until
 * startArrowAnimations is first called.
 */
package com.att.connect;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

final class StatusBarArrowAnimator
{
    /**
     * Cycles still to run. The listener that counts the fourth end decrements this and restarts
     * only while it stays above 0, so the starting value of 2 gives two full cycles.
     */
    int cyclesLeft;
    /**
     * Number of arrow animation ends seen in the current cycle, from 0 to 4.
     */
    int finishedCount;
    ImageView leftLargeArrow;
    ImageView rightLargeArrow;
    ImageView leftSmallArrow;
    ImageView rightSmallArrow;
    Animation leftLargeAnim;
    Animation rightLargeAnim;
    Animation leftSmallAnim;
    Animation rightSmallAnim;
    final View container;

    StatusBarArrowAnimator(View root, Activity activity, View actionBarContainer)
    {
        cyclesLeft = 2;
        finishedCount = 0;
        container = actionBarContainer;

        leftLargeArrow = (ImageView)root.findViewById(R.id.status_bar_large_arrow_left_id);
        rightLargeArrow = (ImageView)root.findViewById(R.id.status_bar_large_arrow_right_id);
        leftSmallArrow = (ImageView)root.findViewById(R.id.status_bar_small_arrow_left_id);
        rightSmallArrow = (ImageView)root.findViewById(R.id.status_bar_small_arrow_right_id);

        // Each arrow gets its own Animation instance, so each can carry its own listener and start
        // offset.
        leftLargeAnim = AnimationUtils.loadAnimation(activity, R.anim.learn_bar_arrows_animation);
        leftLargeAnim.setFillAfter(false);
        leftLargeAnim.setAnimationListener(new FirstArrowAnimListener(this));
        rightLargeAnim = AnimationUtils.loadAnimation(activity, R.anim.learn_bar_arrows_animation);
        rightLargeAnim.setFillAfter(false);
        rightLargeAnim.setAnimationListener(new SecondArrowAnimListener(this));
        leftSmallAnim = AnimationUtils.loadAnimation(activity, R.anim.learn_bar_arrows_animation);
        leftSmallAnim.setFillAfter(false);
        leftSmallAnim.setAnimationListener(new ThirdArrowAnimListener(this));
        // The small arrows start 200 ms after the large ones in every cycle.
        leftSmallAnim.setStartOffset(200L);
        rightSmallAnim = AnimationUtils.loadAnimation(activity, R.anim.learn_bar_arrows_animation);
        rightSmallAnim.setFillAfter(false);
        rightSmallAnim.setAnimationListener(new FourthArrowAnimListener(this));
        rightSmallAnim.setStartOffset(200L);
    }

    final void startArrowAnimations()
    {
        rightSmallArrow.startAnimation(rightSmallAnim);
        leftSmallArrow.startAnimation(leftSmallAnim);
        leftLargeArrow.startAnimation(leftLargeAnim);
        rightLargeArrow.startAnimation(rightLargeAnim);
    }
}
