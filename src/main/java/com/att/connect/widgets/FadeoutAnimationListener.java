package com.att.connect.widgets;

import android.view.animation.Animation;

/**
 * Sets the whiteboard layout's buttons to GONE once the fade-out animation ends. goneButtons is
 * the layout's own, so the handset layout hides its audio button instead of the full-screen one.
 */
final class FadeoutAnimationListener implements Animation.AnimationListener {
	final WhiteboardTabletLayout layout;

	FadeoutAnimationListener(WhiteboardTabletLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		layout.goneButtons();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
