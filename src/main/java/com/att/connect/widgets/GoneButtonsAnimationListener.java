/*
 * Calls goneButtons on the AppShareTabletLayout it holds when an animation ends; start and repeat
 * events are ignored.
 */
package com.att.connect.widgets;

import android.view.animation.Animation;

final class GoneButtonsAnimationListener implements Animation.AnimationListener {
	final AppShareTabletLayout tabletLayout;

	GoneButtonsAnimationListener(AppShareTabletLayout tabletLayout) {
		this.tabletLayout = tabletLayout;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		tabletLayout.goneButtons();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
