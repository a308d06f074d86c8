/*
 * Holds the whiteboard view, with snapshot and full-screen buttons floated over it that appear on
 * touch and then fade. onFinishInflate looks up the three views, so the button methods assume
 * inflation has finished. In landscape, touch interception calls showButtons when the layout sits
 * on the left or has no location. showButtons shows the buttons only if full screen is allowed and
 * the whiteboard is visible, then starts a fade-out; overlay placement keeps them hidden.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.att.appsharing.view.AsSimpleView;
import com.att.connect.AudioActionListener;
import com.att.connect.OnlineFragment;
import com.att.connect.R;

import engine.com.att.connect.ConnectController;

/**
 * This class holds the WB view and the transparent buttons over the WB.
 */
public class WhiteboardTabletLayout extends RelativeLayout {

	protected AsSimpleView wbView;
	protected ImageButton snapshotButton;
	private View fullScreenButton;
	private boolean hasFullScreenButton;
	private OnlineFragment.LocationInParent locationInParent;

	public static interface WhiteboardLayoutListener {
		void onLayoutChanged();
	}

	WhiteboardLayoutListener whiteboardLayoutListener;

	public WhiteboardTabletLayout(Context context, AttributeSet atrs) {
		super(context, atrs);
	}

	public void setWhiteboardLayoutListener(
			WhiteboardLayoutListener validNavLayoutVisibilityListener) {
		this.whiteboardLayoutListener = validNavLayoutVisibilityListener;
	}

	public void setAudioActionListener(AudioActionListener actionListener) {
		// do nothing in parent
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// locationInParent stays null until setLayoutLocation is called, and null matches neither
		// LEFT nor NONE, so touches show nothing until then.
		if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				&& (locationInParent == OnlineFragment.LocationInParent.LEFT || locationInParent == OnlineFragment.LocationInParent.NONE)) {
			showButtons();
		}
		// Showing buttons is only a side effect; interception itself is left to RelativeLayout, so
		// touches still reach the children.
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Lets a subclass reach RelativeLayout's interception without running this class's override
	 * and its showButtons call.
	 */
	public boolean propogateOnInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		snapshotButton = (ImageButton) findViewById(R.id.whiteboard_snapshot_btn);
		// When the controller's isHold() is false, the button gets its no-snapshot image instead
		// of the layout's default.
		if(!ConnectController.InstanceHolder.instance.isHold()){
			snapshotButton.setImageResource(R.drawable.wb_full_snapshot_selector_no_snapshot);
		}
		snapshotButton.setOnClickListener(new SnapshotButtonClickListener(this));

		fullScreenButton = findViewById(R.id.whiteboard_full_screen_btn);

		wbView = (AsSimpleView) findViewById(R.id.application_sharing);
	}

	protected Animation.AnimationListener fadeoutAnimation = new FadeoutAnimationListener(this);

	public void hideButtons() {
		// Any running fade is cleared first so the buttons disappear now instead of at the end of
		// the animation.
		cancelFadeOutButtons();
		goneButtons();
	}

	protected void goneButtons() {
		snapshotButton.setVisibility(View.GONE);
		fullScreenButton.setVisibility(View.GONE);
	}

	protected void cancelFadeOutButtons() {
		snapshotButton.clearAnimation();
		// The full-screen button is animated only when hasFullScreenButton is set, which matches
		// fadeOutButtons.
		if (hasFullScreenButton) {
			fullScreenButton.clearAnimation();
		}
	}

	public void showButtons() {
		if (locationInParent == OnlineFragment.LocationInParent.OVERLAY) { //when running in overlay mode we're not interested in showing any buttons
			snapshotButton.setVisibility(View.GONE);
			fullScreenButton.setVisibility(View.GONE);
		} else if (wbView.getVisibility() == View.VISIBLE) {				// FIXME: i'm not sure if checking this is good (will still show snapshot button while whiteboard is activating
			if (hasFullScreenButton) {
				snapshotButton.setVisibility(View.VISIBLE);
				fullScreenButton.setVisibility(View.VISIBLE);
			} else {
				snapshotButton.setVisibility(View.GONE);
				fullScreenButton.setVisibility(View.GONE);
			}
			fadeOutButtons();
		}
	}

	protected Animation fadeOutButtons() {
		final Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_out_animation);
		anim.reset();
		// One Animation object drives both buttons, so they fade together and the listener hears
		// the end of that shared run.
		anim.setAnimationListener(fadeoutAnimation);

		// Without a full-screen button nothing is animated here, and the returned animation is not
		// started.
		if (hasFullScreenButton) {

			fullScreenButton.startAnimation(anim);
			snapshotButton.startAnimation(anim);
		}

		return anim;
	}

	public void setAudioButton(int resource) {
	}

	public void setSnapShotButton(boolean enabled) {
	}

	public void destroy() {
	}

	public void hideContent() {
		wbView.setVisibility(View.GONE);
	}

	public void showContent() {
		wbView.setVisibility(View.VISIBLE);
	}

	public void setHasFullScreenButton(boolean hasFullScreenButton) {
		// Only stored here; it takes effect on the next showButtons, fadeOutButtons or
		// cancelFadeOutButtons call.
		this.hasFullScreenButton = hasFullScreenButton;
	}

	public void setFullScreenOnClickListener(OnClickListener listener) {
		fullScreenButton.setOnClickListener(listener);
	}

	public void setLayoutLocation(OnlineFragment.LocationInParent location) {
		this.locationInParent = location;
	}

	public AsSimpleView getAsView() {
		return wbView;
	}
}
