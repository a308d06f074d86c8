/*
 * Phone version of the video layout: after inflation it looks up the camera, audio and full-screen
 * buttons and the video view, and the fragment drives them through showButtons and hideButtons.
 * showButtons picks the visible buttons by orientation and then starts a fade-out animation whose
 * end is reported to a HandsetButtonsAnimationListener; hideButtons cancels running fades and sets
 * the buttons gone. Audio button clicks go to HandsetAudioClickListener, and audioActionListener
 * is kept in a package-visible field.
 */
package com.att.connect;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.att.connect.widgets.NoItemsView;
import com.att.util.CallUiUtils;
import com.mibevo.LmiDeviceManager.LmiDeviceManagerView;

public class VideoHandsetLayout extends VideoBaseLayout {

    private static final boolean LOCAL_LOGV = false;

    private ToggleButton cameraBtn;
    private ImageButton audioBtn;

    AudioActionListener audioActionListener;

    private Drawable enterFullScreenImage;
    private Drawable exitFullScreenImage;

    /**
     * One listener instance is attached to every fade-out animation this layout starts.
     */
    private Animation.AnimationListener fadeoutAnimation = new HandsetButtonsAnimationListener(this);

    public VideoHandsetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAudioActionListener(AudioActionListener audioActionListener) {
        this.audioActionListener = audioActionListener;
    }

    @Override
    public void setOnCameraButtonClick(OnClickListener listener) {
        cameraBtn.setOnClickListener(listener);
    }

    @Override
    public void setOnFullScreenlBtnClilck(OnClickListener listener) {
        toggleFullScreenBtn.setOnClickListener(listener);
    }

    /**
     * Views are resolved here, after inflation; the setters that touch buttons depend on this
     * having run first.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        cameraBtn = (ToggleButton) findViewById(R.id.camera_btn);
        toggleFullScreenBtn = (ImageButton) findViewById(R.id.toggle_full_screen_btn);
        enterFullScreenImage = getResources().getDrawable(R.drawable.enter_full_screen);
        exitFullScreenImage = getResources().getDrawable(R.drawable.exit_full_screen);
        lmiView = (LmiDeviceManagerView) findViewById(R.id.lmiView);
        noItemsView = (NoItemsView) findViewById(R.id.no_items);
        audioBtn = (ImageButton) findViewById(R.id.audio_btn);
        audioBtn.setOnClickListener(new HandsetAudioClickListener(this));
    }

    /**
     * Portrait shows only the full-screen button with the enter image and fades only it; landscape
     * also shows camera and audio, sets the camera toggle from the argument and fades all visible
     * buttons. For example landscape with true checks the toggle and fades three buttons.
     */
    @Override
    public void showButtons(boolean dontGoneNow) {
        boolean shouldHide = true;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            shouldHide = false;
            toggleFullScreenBtn.setImageDrawable(enterFullScreenImage);
            cameraBtn.setVisibility(View.GONE);
            audioBtn.setVisibility(View.GONE);
        } else {
            toggleFullScreenBtn.setImageDrawable(exitFullScreenImage);
            cameraBtn.setChecked(dontGoneNow);
            cameraBtn.setVisibility(View.VISIBLE);
            audioBtn.setVisibility(View.VISIBLE);
        }
        toggleFullScreenBtn.setVisibility(VISIBLE);
        fadeOutButtons(shouldHide);
    }

    @Override
    public void hideButtons() {
        cancelFadeOutButtons();
        goneButtons();
    }

    @Override
    public void hideButtons(boolean immediate) {
        // Immediate mode leaves the full-screen button and its animation as they are.
        if (immediate) {
            audioBtn.clearAnimation();
            cameraBtn.clearAnimation();
            audioBtn.setVisibility(GONE);
            cameraBtn.setVisibility(GONE);
        } else {
            hideButtons();
        }
    }

    protected void goneButtons() {
        audioBtn.setVisibility(View.GONE);
        cameraBtn.setVisibility(View.GONE);
        toggleFullScreenBtn.setVisibility(View.GONE);
    }

    protected void cancelFadeOutButtons() {
        audioBtn.clearAnimation();
        cameraBtn.clearAnimation();
        toggleFullScreenBtn.clearAnimation();
    }

    /**
     * The flag decides whether audio and camera fade along with the full-screen button; one
     * Animation object is started on each visible view.
     */
    protected Animation fadeOutButtons(boolean dontGoneNow) {
        Animation outAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.fade_out_animation);
        outAnim.reset();

        outAnim.setAnimationListener(fadeoutAnimation);
        startAnimation(outAnim, toggleFullScreenBtn);
        if (dontGoneNow) {
            startAnimation(outAnim, audioBtn);
            startAnimation(outAnim, cameraBtn);
        }
        return outAnim;
    }

    /**
     * Views that are not visible are skipped, so gone buttons are not animated.
     */
    private void startAnimation(Animation outAnim, View v) {
        if (v.getVisibility() == VISIBLE)
            v.startAnimation(outAnim);
    }

    @Override
    public LmiDeviceManagerView getLmiView() {
        return lmiView;
    }

    @Override
    public void setAudioButton(int resId) {
        CallUiUtils.setMicButtonImage(audioBtn, resId);
    }

    /**
     * This layout supplies no picker offset and returns 0 for both coordinates.
     */
    @Override
    public int getVideoSelectLayoutYposition(DisplayMetrics dpMetrics, OnlineFragment.LocationInParent locationInParent) {
        return 0;
    }

    @Override
    public int getVideoSelectLayoutXposition() {
        return 0;
    }

}
