/*
 * Waiting screen shown while the account is created: three dots fade in and out in a staggered
 * loop, and after 20 seconds a longer-wait message and a go-home button appear. The animations
 * start in onResume and stop in onPause and reset. resetProgress posts the delayed runnable, which
 * is cancelled in onDestroyView, in reset and before each new post. A go-home click reaches the
 * activity through GoHomeListener, which the activity must implement.
 */
package com.att.connect.ftbn;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.att.connect.BaseFragment;
import com.att.connect.R;

public final class CreatingYourAccountFragment extends BaseFragment {
    private View firstDot;
    GoHomeListener listener;
    View rootView;
    private View secondDot;
    private Runnable showLongerRunnable;
    private View thirdDot;
    View goHomeButton;
    /**
     * Holds each dot's fade-in and fade-out: dot n (from 0) uses slots 2n and 2n+1, so
     * stopDotAnimations can detach every chained listener.
     */
    private Animation[] animations = new Animation[6];

    @Override
    public final String getTitle() {
        return "FTBNCreatingYourAccountFragment";
    }

    @Override
    public final int getLayoutId() {
        return R.string.ftbn_creating_your_account;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ftbn_creating_your_account, container, false);
        firstDot = rootView.findViewById(R.id.ftbn_creating_acc_dot1);
        secondDot = rootView.findViewById(R.id.ftbn_creating_acc_dot2);
        thirdDot = rootView.findViewById(R.id.ftbn_creating_acc_dot3);
        goHomeButton = rootView.findViewById(R.id.ftbn_creating_your_account_go_home);
        goHomeButton.setOnClickListener(new GoHomeClickListener(this));
        showLongerRunnable = new ShowLongerMessageRunnable(this);
        // Starts the 20-second timer without animating; onResume starts the dots.
        resetProgress(false);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        cancelLongerMessage();
        super.onDestroyView();
    }

    public final void resetProgress(boolean animate) {
        // Cancelling first keeps a single pending timer, so a second call restarts the 20-second
        // countdown.
        cancelLongerMessage();
        if (animate) {
            startDotAnimations();
        }
        rootView.findViewById(R.id.ftbn_creating_your_account_longer).setVisibility(View.GONE);
        goHomeButton.setVisibility(View.GONE);
        rootView.postDelayed(showLongerRunnable, 20000);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (GoHomeListener) activity;
    }

    @Override
    public final void onDetach() {
        listener = null;
        super.onDetach();
    }

    private void cancelLongerMessage() {
        rootView.removeCallbacks(this.showLongerRunnable);
    }

    @Override
    public final void reset() {
        cancelLongerMessage();
        stopDotAnimations();
    }

    @Override
    public final void onResume() {
        super.onResume();
        startDotAnimations();
    }

    private void startDotAnimations() {
        // Offset plus duration is 800 ms for every dot (200+600, 400+400, 600+200), so the dots
        // run in step but fade at staggered times.
        animateDot(this.firstDot, 600, 200, 0);
        animateDot(this.secondDot, 400, 400, 2);
        animateDot(this.thirdDot, 200, 600, 4);
    }

    @Override
    public final void onPause() {
        stopDotAnimations();
        super.onPause();
    }

    /**
     * Listeners are removed before clearing, so an animation that ends cannot start its partner
     * and keep the loop going.
     */
    private void stopDotAnimations() {
        for (Animation animation : animations) {
            animation.setAnimationListener(null);
        }
        this.firstDot.clearAnimation();
        this.secondDot.clearAnimation();
        this.thirdDot.clearAnimation();
    }

    /**
     * Builds a fade-in and a fade-out with the same duration and start offset, each starting the
     * other when it ends, so the dot loops until the listeners are removed. They are stored at
     * index and index+1.
     */
    private void animateDot(View dot, int duration, int delay, int index) {
        AlphaAnimation inAnim = new AlphaAnimation(0.0f, 1.0f);
        inAnim.setDuration(duration);
        inAnim.setStartOffset(delay);
        this.animations[index] = inAnim;
        AlphaAnimation outAnim = new AlphaAnimation(1.0f, 0.0f);
        outAnim.setDuration(duration);
        outAnim.setStartOffset(delay);
        this.animations[index + 1] = outAnim;
        inAnim.setAnimationListener(new AnimationChainListener(dot, outAnim, (byte) 0));
        outAnim.setAnimationListener(new AnimationChainListener(dot, inAnim, (byte) 0));
        dot.startAnimation(inAnim);
    }

    /**
     * Starts the next animation on the target view when the one it listens to ends; the byte
     * constructor argument is ignored.
     */
    private static final class AnimationChainListener implements Animation.AnimationListener {
        private final Animation next;
        private final View target;

        AnimationChainListener(View view, Animation animation, byte b) {
            this(view, animation);
        }

        private AnimationChainListener(View view, Animation animation) {
            this.target = view;
            this.next = animation;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            this.target.startAnimation(next);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }

    protected interface GoHomeListener {
        void onGoHome();
    }
}
