/*
 * Builds the handset in-call screen by binding the tab bar, mic status button and hands-free
 * indicators bar once inflation finishes, so onFinishInflate must run before any other method
 * here. Each tab selection method resets all four tab icons and marks one as selected. It also
 * logs the screen, records the tab in the fragment container's tag and notifies UIController. The
 * mic button's look depends on two pieces of shared state: audioStatus, which setAudioButton
 * stores, and micScale, which setMicScale derives. Each method repaints using the other's last
 * value. Touch events on the layout also go to a ViewDragHelper built during inflation.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.att.connect.R;
import com.att.connect.UIController;
import com.att.log.Logger2;
import com.att.util.ArgbInterpolator;
import com.att.util.CallUiUtils;
import com.att.util.UiHelper;

import engine.com.att.connect.ParticipantManager;
import engine.com.att.errors.Analytics;

public class HandsetOnlineLayout extends BaseOnlineLayout {
    private View tabBarView;
    private View tabBarAnchorView;

    private ImageView participantsImage;
    private ImageView videoImage;
    private ImageView whiteboardImage;
    private ImageView settingsImage;

    private ImageView whiteboardNewImage;
    private ImageView chatNewImage;

    private View participantsTab;
    private View videoTab;
    private View whiteboardTab;
    private View settingsTab;

    private Drawable handsFreeBackground;
    private Drawable micOnDrawable;
    private Drawable micOffDrawable;
    private Drawable micDisabledDrawable;
    private Drawable muteAndLockDrawable;

    private ImageView micStatusImage;

    private View handsFreeIndicatorsBar;
    private View recIndicator;

    /**
     * Color pairs read by interpolate(micScale): the disabled pairs are used for statuses 0, 1 and
     * 3, the off pairs for status 2, and handsFreeColors for statuses 4 and 5.
     */
    private ArgbInterpolator handsFreeColors;
    private ArgbInterpolator micOffBackgroundColors;
    private ArgbInterpolator micOffForegroundColors;
    private ArgbInterpolator micDisabledBackgroundColors;
    private ArgbInterpolator micDisabledForegroundColors;

    /**
     * Stays 0 until setMicScale computes a different value, so earlier repaints interpolate at 0.
     */
    private float micScale;
    /**
     * Last status given to setAudioButton, kept so setMicScale can repaint the button when
     * micScale changes.
     */
    private int audioStatus;

    private ViewDragHelper dragHelper;

    private View micStatusView;
    private View fragmentContainer;

    public HandsetOnlineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the drag helper first, but the return value comes from super, so the
        // drag helper does not decide whether the event is consumed.
        dragHelper.processTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnParticipantTabClick(View.OnClickListener clickListener) {
        participantsTab.setOnClickListener(clickListener);
    }

    @Override
    public void setOnVideoTabClick(View.OnClickListener clickListener) {
        videoTab.setOnClickListener(clickListener);
    }

    @Override
    public void setOnWhiteboardTabClick(View.OnClickListener clickListener) {
        whiteboardTab.setOnClickListener(clickListener);
    }

    @Override
    public void setOnSettingsTabClick(View.OnClickListener clickListener) {
        settingsTab.setOnClickListener(clickListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each required view is checked with UiHelper.requireViewOfType under its resource name;
        // the mic image, indicators bar and rec indicator further down are looked up without that
        // check.
        tabBarView = findViewById(R.id.tab_bar_view);
        UiHelper.requireViewOfType(tabBarView, "tab_bar_view", View.class);
        tabBarAnchorView = findViewById(R.id.tabbar_anchor_view);
        UiHelper.requireViewOfType(tabBarAnchorView, "tabbar_anchor_view", View.class);

        participantsImage = (ImageView) findViewById(R.id.participants_image);
        UiHelper.requireViewOfType(participantsImage, "participants_image", View.class);

        videoImage = (ImageView) findViewById(R.id.video_image);
        UiHelper.requireViewOfType(videoImage, "video_image", View.class);

        whiteboardImage = (ImageView) findViewById(R.id.whiteboard_image);
        UiHelper.requireViewOfType(whiteboardImage, "whiteboard_image", View.class);

        settingsImage = (ImageView) findViewById(R.id.settings_image);
        UiHelper.requireViewOfType(settingsImage, "settings_image", View.class);

        whiteboardNewImage = (ImageView) findViewById(R.id.whiteboard_tab_new_image);
        UiHelper.requireViewOfType(whiteboardNewImage, "whiteboard_tab_new_image", View.class);

        chatNewImage = (ImageView) findViewById(R.id.chat_tab_new_image);
        UiHelper.requireViewOfType(chatNewImage, "chat_tab_new_image", View.class);

        participantsTab = findViewById(R.id.participants_tab);
        UiHelper.requireViewOfType(participantsTab, "participants_tab", View.class);

        videoTab = findViewById(R.id.video_tab);
        UiHelper.requireViewOfType(videoTab, "video_tab", View.class);

        whiteboardTab = findViewById(R.id.whiteboard_tab);
        UiHelper.requireViewOfType(whiteboardTab, "whiteboard_tab", View.class);

        settingsTab = findViewById(R.id.settings_tab);
        UiHelper.requireViewOfType(settingsTab, "settings_tab", View.class);

        micStatusView = findViewById(R.id.mic_status);
        UiHelper.requireViewOfType(micStatusView, "audio_bk_id", View.class);
        micStatusView.setDrawingCacheEnabled(true);

        micStatusImage = (ImageView) findViewById(R.id.mic_status_image);

        handsFreeIndicatorsBar = findViewById(R.id.handsfree_indicators_bar);
        recIndicator = findViewById(R.id.rec_id);
        Context context = getContext();

        // These drawables are loaded once and reused; setAudioButton changes their color filters
        // in place, so each one keeps the last tint applied to it.
        handsFreeBackground = UiHelper.getDrawableCompat(context, R.drawable.hands_free_elipse_white);
        micOnDrawable = UiHelper.getDrawableCompat(context, R.drawable.hands_free_mic_on);
        micOffDrawable = UiHelper.getDrawableCompat(context, R.drawable.hands_free_mic_off);
        micDisabledDrawable = UiHelper.getDrawableCompat(context, R.drawable.hands_free_mic_disabled);
        muteAndLockDrawable = UiHelper.getDrawableCompat(context, R.drawable.hands_free_mute_and_lock);

        // handsFreeBackgroundBase is the start color of handsFreeColors and the end color of the
        // disabled background pair. micOnOffBackgroundEnd is the shared end color of the
        // hands-free and mic-off background pairs. micOffDisForegroundStart is the shared start
        // color of both foreground pairs.
        int handsFreeBackgroundBase = UiHelper.getColorCompat(context, R.color.handsfree_view_background);
        int micOnOffBackgroundEnd = UiHelper.getColorCompat(context, R.color.micOnOffBckgrEndColor);
        int micOffDisForegroundStart = UiHelper.getColorCompat(context, R.color.micOffDisFrgrStartColor);

        handsFreeColors = new ArgbInterpolator(handsFreeBackgroundBase, micOnOffBackgroundEnd);
        micOffBackgroundColors = new ArgbInterpolator(UiHelper.getColorCompat(context, R.color.micOffBckgrStartColor), micOnOffBackgroundEnd);
        micOffForegroundColors = new ArgbInterpolator(micOffDisForegroundStart, UiHelper.getColorCompat(context, R.color.micOffFrgrEndColor));

        micDisabledBackgroundColors = new ArgbInterpolator(UiHelper.getColorCompat(context, R.color.micDisBckgrStartColor), handsFreeBackgroundBase);
        micDisabledForegroundColors = new ArgbInterpolator(micOffDisForegroundStart, UiHelper.getColorCompat(context, R.color.micDisFrgrEndColor));

        View micStatusView = this.micStatusView;
        Drawable handsFreeBackground = this.handsFreeBackground;
        // View.setBackground exists only from API 16, so older platforms use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            micStatusView.setBackgroundDrawable(handsFreeBackground);
        } else {
            micStatusView.setBackground(handsFreeBackground);
        }

        // Touches on the mic button go to HandsetTouchListener, which is given this layout.
        micStatusView.setOnTouchListener(new HandsetTouchListener(this));
        // The participants tab starts out looking selected, but fragmentContainer's current_tab
        // tag is set only by the select methods.
        participantsImage.setImageResource(R.drawable.tab_bar_participants_selected);
        // statusBar is not declared in this class; it is assigned here from the status_bar view.
        statusBar = (StatusBarWidget) findViewById(R.id.status_bar);
        fragmentContainer = findViewById(R.id.fragment_container);

        // The drag helper uses sensitivity 0.8 and a HandsetDragCallback bound to this layout.
        dragHelper = ViewDragHelper.create(this, 0.8f, new HandsetDragCallback(this));
    }

    @Override
    public void setMicScale(float scale, float scaleLimit) {
        if (scaleLimit < 0.3f) {
            scaleLimit *= 3.3333333f;
        } else {
            scaleLimit = 1.0f;
        }

        if (this.micScale != scaleLimit) {
            this.micScale = scaleLimit;
            setAudioButton(audioStatus);
        }

        // The offset is (0.3·height − 2·width)·(scale − 1). With height 1000, width 100 and scale
        // 1.5, that is (300 − 200)·0.5 = 50, which gives a toast offset of 50, pivotY 150 and
        // pivotX 50. At scale 1 the offset is 0 and the pivot sits one button-width down.
        float heightLimit = getHeight() * 0.3f;
        int measuredWidth = micStatusView.getMeasuredWidth();
        heightLimit = (heightLimit - (measuredWidth << 1)) * (scale - 1.0f);
        CallUiUtils.setToastYOffset(heightLimit);
        micStatusView.setPivotY(heightLimit + measuredWidth);
        // The halving is integer division, so an odd width rounds down before it becomes the float
        // pivot.
        micStatusView.setPivotX(measuredWidth/2);

        micStatusView.setScaleX(scale);
        micStatusView.setScaleY(scale);
    }

    @Override
    public void selectVideoTab() {
        // Resetting every icon first leaves exactly one tab drawn as selected; the same order is
        // used in all four select methods.
        resetTabIcons();
        videoImage.setImageResource(R.drawable.tab_bar_video_selected);
        Analytics.Connect.logScreenView(getContext().getString(R.string.videoFragmentName));
        // The current_tab key on the fragment container stores the id of the chosen tab view.
        fragmentContainer.setTag(R.id.current_tab, R.id.video_tab);
        UIController.getInstance().notifyCallStateChanged(false);
    }

    @Override
    public void selectParticipantTab() {
        resetTabIcons();
        participantsImage.setImageResource(R.drawable.tab_bar_participants_selected);
        Analytics.Connect.logScreenView(getContext().getString(R.string.participantListFragmentName));
        fragmentContainer.setTag(R.id.current_tab, R.id.participants_tab);
        UIController.getInstance().notifyCallStateChanged(false);
    }

    @Override
    public void selectWhiteboardTab() {
        resetTabIcons();
        whiteboardImage.setImageResource(R.drawable.tab_bar_whiteboard_selected);
        // Opening the whiteboard also hides its new-data badge.
        whiteboardNewImage.setVisibility(View.INVISIBLE);
        Analytics.Connect.logScreenView(getContext().getString(R.string.whiteboardFragmentName));
        fragmentContainer.setTag(R.id.current_tab, R.id.whiteboard_tab);
        UIController.getInstance().notifyCallStateChanged(false);
    }

    @Override
    public void selectSettingsTab() {
        resetTabIcons();
        settingsImage.setImageResource(R.drawable.tab_bar_settings_selected);
        Analytics.Connect.logScreenView(getContext().getString(R.string.conferenceSettingsFragmentName));
        fragmentContainer.setTag(R.id.current_tab, R.id.settings_tab);
        UIController.getInstance().notifyCallStateChanged(false);
    }

    private void resetTabIcons() {
        participantsImage.setImageResource(R.drawable.tab_bar_participants_default);
        videoImage.setImageResource(R.drawable.tab_bar_video_default);
        whiteboardImage.setImageResource(R.drawable.tab_bar_whiteboard_default);
        settingsImage.setImageResource(R.drawable.tab_bar_settings_default);
    }

    @Override
    public void setWhitboardNewDataVisibility(int visibility) {
        whiteboardNewImage.setVisibility(visibility);
    }

    @Override
    public void setNewChatVisibility(int visibility) {
        chatNewImage.setVisibility(visibility);
    }

    @Override
    public void updateStatusBar(int participantCount, ParticipantManager.SpeakerInfo speakerInfo,
                                boolean mutedState) {
        super.updateStatusBar(participantCount, speakerInfo, mutedState);
        // The rec indicator shows when mutedState is true or in a layout-editor preview. Hiding
        // uses INVISIBLE, so its space in the layout is kept.
        if (mutedState || isInEditMode()) {
            recIndicator.setVisibility(View.VISIBLE);
        } else {
            recIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showTabs() {
        tabBarView.setVisibility(View.VISIBLE);
        tabBarAnchorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTabs() {
        // GONE, unlike INVISIBLE, removes the tab bar and its anchor from layout, so the space
        // they took is freed.
        tabBarView.setVisibility(View.GONE);
        tabBarAnchorView.setVisibility(View.GONE);
    }

    @Override
    public void setAudioButton(int audioStatus) {
        this.audioStatus = audioStatus;
        switch (audioStatus) {
            case 0:
            case 1:
                micDisabledDrawable.setColorFilter(micDisabledForegroundColors.interpolate(micScale), PorterDuff.Mode.SRC_ATOP);
                handsFreeBackground.setColorFilter(micDisabledBackgroundColors.interpolate(micScale), PorterDuff.Mode.SRC_ATOP);
                micStatusImage.setImageDrawable(micDisabledDrawable);
                break;
            case 2:
                micOffDrawable.setColorFilter(micOffForegroundColors.interpolate(micScale), PorterDuff.Mode.SRC_ATOP);
                handsFreeBackground.setColorFilter(micOffBackgroundColors.interpolate(micScale), PorterDuff.Mode.SRC_ATOP);
                micStatusImage.setImageDrawable(micOffDrawable);
                break;

            case 3:
                muteAndLockDrawable.setColorFilter(micDisabledForegroundColors.interpolate(micScale), PorterDuff.Mode.SRC_ATOP);
                handsFreeBackground.setColorFilter(micDisabledBackgroundColors.interpolate(micScale), PorterDuff.Mode.SRC_ATOP);
                micStatusImage.setImageDrawable(muteAndLockDrawable);
                break;
            case 4:
            case 5:
                handsFreeBackground.setColorFilter(handsFreeColors.interpolate(micScale), PorterDuff.Mode.SRC_ATOP);
                micStatusImage.setImageDrawable(micOnDrawable);
                break;

            default:
                Logger2.d("unattended audio status: %s", this.audioStatus);
        }
    }

    @Override
    public void disableAudioButton() {
        // Status 1 takes the disabled branch of setAudioButton.
        setAudioButton(1);
    }

    @Override
    public void showVideoSendIndication() {
        // The indicator view is looked up on each call; its background is replaced with
        // blinking_animation, which is cast to AnimationDrawable and started.
        ImageView imageView = (ImageView) findViewById(R.id.video_indication_tab);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.blinking_animation);
        ((AnimationDrawable) imageView.getBackground()).start();
    }

    @Override
    public void hideVideoSendIndication() {
        ImageView imageView = (ImageView) findViewById(R.id.video_indication_tab);
        imageView.setVisibility(View.INVISIBLE);
        // Stops the animation only when a background exists and is running, so calling this before
        // showVideoSendIndication just hides the view.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        if (null != animationDrawable && animationDrawable.isRunning())
            animationDrawable.stop();
    }

    @Override
    public void showMicView(boolean isShow) {
        micStatusView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideIndicatorsBar() {
        handsFreeIndicatorsBar.setVisibility(View.GONE);
    }

    @Override
    public void showIndicatorsBar() {
        handsFreeIndicatorsBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setHandsFreeView(HandsFreeWidget handsFreeWidget) {
        // The widget gets the indicators bar, and taps on the bar are routed to the widget's own
        // click listener.
        super.setHandsFreeView(handsFreeWidget);
        handsFreeWidget.setIndicatorsBar(handsFreeIndicatorsBar);
        handsFreeIndicatorsBar.setOnClickListener(handsFreeWidget.getHandsFreeClickListener());
    }
}
