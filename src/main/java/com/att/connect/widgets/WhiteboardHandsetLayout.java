/*
 * Phone version of the whiteboard layout, placing a snapshot button and an audio button over the
 * whiteboard instead of the tablet's snapshot and full-screen pair. In landscape, each intercepted
 * touch shows both buttons and starts a fade-out; in portrait the buttons are hidden. Full-screen,
 * location and content-hiding calls from the tablet layout do nothing here, so its overlay and
 * full-screen rules do not apply.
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

import com.att.connect.AudioActionListener;
import com.att.connect.OnlineFragment;
import com.att.connect.R;
import com.att.util.CallUiUtils;

public class WhiteboardHandsetLayout extends
		WhiteboardTabletLayout {
	private ImageButton audioButton;
	AudioActionListener audioActionListener;

	public WhiteboardHandsetLayout(Context context, AttributeSet atrs) {
		super(context, atrs);
	}

	@Override
	public void setAudioActionListener(
			AudioActionListener actionListener) {
		this.audioActionListener = actionListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after super.onFinishInflate so the inherited snapshot button and whiteboard view
		// are already looked up.
		audioButton = (ImageButton) findViewById(R.id.whiteboard_audio_btn);
		audioButton.setOnClickListener(new AudioButtonClickListener(this));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showButtons();
			// Goes straight to RelativeLayout's interception and skips the tablet override and its
			// location check. Portrait takes the tablet path, which shows buttons only in
			// landscape and so just intercepts.
			ret = super.propogateOnInterceptTouchEvent(ev);
		} else {
			ret = super.onInterceptTouchEvent(ev);
		}
		return ret;
	}

	@Override
	public void showButtons() {
		if (wbView.getVisibility() == View.VISIBLE) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				snapshotButton.setVisibility(View.VISIBLE);
				audioButton.setVisibility(View.VISIBLE);
				fadeOutButtons();
			} else {
				// In portrait the buttons are removed at once rather than faded.
				hideButtons();
			}
		}
	}

	/**
	 * A separate listener for the handset fade; this class's fadeOutButtons does not use the
	 * tablet's fadeoutAnimation field.
	 */
	private Animation.AnimationListener handsetFadeoutAnimation = new FadeoutAnimationListener(
			this);

	public void hideContent() {
		// do nothing on the phone layout
	}

	@Override
	public void hideButtons() {
		cancelFadeOutButtons();
		goneButtons();
	}

	@Override
	protected void goneButtons() {
		audioButton.setVisibility(View.GONE);
		snapshotButton.setVisibility(View.GONE);
	}

	@Override
	protected Animation fadeOutButtons() {
		// Unlike the tablet version, both buttons animate whatever hasFullScreenButton holds.
		final Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_out_animation);
		anim.reset();
		anim.setAnimationListener(handsetFadeoutAnimation);
		audioButton.startAnimation(anim);
		snapshotButton.startAnimation(anim);
		return anim;
	}

	protected void cancelFadeOutButtons() {
		snapshotButton.clearAnimation();
		audioButton.clearAnimation();
	}

	public void setFullScreenOnClickListener(OnClickListener listener) {
		// do nothing on the phone layout
	}

	@Override
	public void setSnapShotButton(boolean enabled) {
		snapshotButton.setEnabled(enabled);
	}

	@Override
	public void setAudioButton(int resource) {
		CallUiUtils.setMicButtonImage(audioButton,
				resource);
	}

	@Override
	public void setHasFullScreenButton(boolean hasFullScreenButton) {
		// do nothing on the phone layout
	}

	@Override
	public String toString() {
		return "WhiteboardHandsetLayout";
	}

	public void setOnMoveInLayoutBtnClilck(
			OnClickListener moveToRight) {
	}

	@Override
	public void setLayoutLocation(OnlineFragment.LocationInParent location) {
	}
}
