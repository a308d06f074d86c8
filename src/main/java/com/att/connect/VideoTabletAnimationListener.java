/*
 * Calls the tablet video layout's goneButtons once an animation attached to it has finished. Start
 * and repeat events are ignored, so the buttons are removed only after the whole animation has
 * played rather than when it begins.
 */
package com.att.connect;

import android.view.animation.Animation;

final class VideoTabletAnimationListener implements Animation.AnimationListener {
    final VideoTabletLayout layout;

    VideoTabletAnimationListener(VideoTabletLayout layout) {
        this.layout = layout;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        this.layout.goneButtons();
    }
}
