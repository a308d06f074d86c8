/*
 * Tablet video panel that hosts the LMI video view in a container plus two overlay buttons, one
 * for full screen and one for choosing the video layout. Which buttons show depends on the
 * location given to setLayoutLocation and on whether the caller is the people call fragment, and
 * each call to showButtons starts a shared fade-out on whichever buttons are visible. It also
 * reports on-screen coordinates for placing the layout menu, swaps the layout button's icon to
 * match the current video layout, and adds or removes the LMI view at child index 0 of its
 * container.
 */
package com.att.connect;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.att.connect.services.IMediaService;
import com.att.connect.widgets.NoItemsView;
import com.att.log.Logger2;
import com.mibevo.LmiDeviceManager.LmiDeviceManagerView;

public class VideoTabletLayout extends VideoBaseLayout {

    private FrameLayout lmiContainer;

    private ImageButton setLayoutBtn;

    /**
     * Stays null until setLayoutLocation is called; while null, every LEFT check fails, so
     * showButtons leaves both buttons gone.
     */
    private OnlineFragment.LocationInParent locationInParent;

    public VideoTabletLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        toggleFullScreenBtn = (ImageButton) findViewById(R.id.video_full_screen_btn);
        // index '0' should contain lmi view
        lmiContainer = (FrameLayout) findViewById(R.id.lmiView_container);
        lmiView = (LmiDeviceManagerView) findViewById(R.id.lmiView);
        noItemsView = ((NoItemsView) findViewById(R.id.no_items));
        setLayoutBtn = (ImageButton) findViewById(R.id.video_layout_btn);
    }

    /**
     * Both buttons become visible only in the LEFT location and for the people call fragment; in
     * every other case they are gone. The fade-out is started in every case, but only visible
     * buttons run it.
     */
    @Override
    public void showButtons(boolean isPeopleCallFragment) {
        if (OnlineFragment.LocationInParent.LEFT == locationInParent) {
            if (isPeopleCallFragment) {
                showButtons();
            } else {
                setLayoutBtn.setVisibility(View.GONE);
                toggleFullScreenBtn.setVisibility(View.GONE);
            }
        } else {
            goneButtons();
        }
        fadeOutButtons();
    }

    private void showButtons() {
        setLayoutBtn.setVisibility(View.VISIBLE);
        toggleFullScreenBtn.setVisibility(View.VISIBLE);
    }

    /**
     * One Animation instance is reset and shared by both buttons, so they fade together and report
     * to the one listener.
     */
    protected Animation fadeOutButtons() {
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_animation);
        fadeOut.reset();
        fadeOut.setAnimationListener(fadeoutAnimation);
        startAnimation(fadeOut, toggleFullScreenBtn);
        startAnimation(fadeOut, setLayoutBtn);
        return fadeOut;
    }

    private void startAnimation(Animation fadeout, View v) {
        if (View.VISIBLE == v.getVisibility()) {
            v.startAnimation(fadeout);
        }
    }

    protected void goneButtons() {
        toggleFullScreenBtn.setVisibility(View.GONE);
        setLayoutBtn.setVisibility(View.GONE);
    }

    /**
     * The full-screen button's animation is cleared only in the LEFT location, the only place
     * showButtons can make it visible.
     */
    protected void cancelFadeOutButtons() {
        setLayoutBtn.clearAnimation();
        if (locationInParent == OnlineFragment.LocationInParent.LEFT) {
            toggleFullScreenBtn.clearAnimation();
        }
    }

    @Override
    public void hideButtons() {
        // Cancelling first stops a running fade before the buttons are set to GONE.
        cancelFadeOutButtons();
        goneButtons();
    }

    /**
     * A field initializer, so the listener exists from construction, before onFinishInflate or any
     * fadeOutButtons call.
     */
    private final Animation.AnimationListener fadeoutAnimation = new VideoTabletAnimationListener(this);

    /**
     * Screen Y becomes a Y inside the visible frame by subtracting the display height the frame
     * does not cover; for example a top of 400 with heightPixels 1200 and a visible frame 1150
     * high gives 350. TOP and LEFT_CHAT use this layout's top, LEFT uses the layout button's top,
     * and any other location gives 0.
     */
    @Override
    public int getVideoSelectLayoutYposition(final DisplayMetrics metrics, final OnlineFragment.LocationInParent location) {
        int videoSelectLayoutYPosition;
        int[] intArray = new int[2];
        Rect rect = new Rect();
        getLocationOnScreen(intArray);
        this.getWindowVisibleDisplayFrame(rect);
        switch (location) {
            case TOP:
                videoSelectLayoutYPosition = intArray[1] - (metrics.heightPixels - rect.height());
                break;
            case LEFT:
                setLayoutBtn.getLocationOnScreen(intArray);
                videoSelectLayoutYPosition = intArray[1] - (metrics.heightPixels - rect.height());
                break;
            case LEFT_CHAT:
                videoSelectLayoutYPosition = intArray[1] - (metrics.heightPixels - rect.height());
                break;
            default:
                videoSelectLayoutYPosition = 0;
                break;
        }
        return videoSelectLayoutYPosition;
    }

    @Override
    public void setOnFullScreenlBtnClilck(OnClickListener listener) {
        toggleFullScreenBtn.setOnClickListener(listener);
    }

    @Override
    public void setOnSelectVideoLayout(OnClickListener listener) {
        setLayoutBtn.setOnClickListener(listener);
    }

    @Override
    public int getVideoSelectLayoutXposition() {
        // Index 0 of the array filled by getLocationOnScreen is the screen X of this layout's left
        // edge.
        int[] intArray = new int[2];
        getLocationOnScreen(intArray);
        return intArray[0];
    }

    @Override
    public void setLayoutLocation(OnlineFragment.LocationInParent location) {
        this.locationInParent = location;
    }

    @Override
    public void setLayoutButtonBackground(IMediaService.VideoLayout layout) {
        // The speaker-only icon is the default and is kept for SINGLE_ACTIVE_SPEAKER and any other
        // layout.
        int res = R.drawable.video_full_layout_speaker_selector;
        switch (layout) {
            case LARGE_ACTIVE_SPEAKER:
                res = R.drawable.video_full_layout_follow_speaker_selector;
                break;
            case ALL_EQUAL_SIZE_SPEAKER:
                res = R.drawable.video_full_layout_all_equal_selector;
                break;
            case SINGLE_ACTIVE_SPEAKER:
            default:
                break;
        }        
        setLayoutBtn.setImageResource(res);
    }

    @Override
    public void addLmiView(LmiDeviceManagerView lmiView) {
        Logger2.debug("added lmiview=%s", lmiView);
        this.lmiView = lmiView;
        // Inserted at index 0 so removeLmiView can drop it by position.
        lmiContainer.addView(lmiView, 0);
    }

    @Override
    public void removeLmiView() {
        Logger2.debug("lmiview is removed and equals null");
        // Nothing is removed when no view is held, so a second call does not remove some other
        // child; the field is cleared before the container changes.
        if (lmiView != null) {
            lmiView = null;
            lmiContainer.removeViewAt(0);
        }
    }
}
