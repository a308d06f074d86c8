/*
 * Inflates the hands-free speaker view and drives its look from its current height relative to
 * maxHeight. The height factor blends the background colour, switches between the speaking and
 * reconnecting areas, fades the speaker text and sets the widget's alpha. All touches go through a
 * ViewDragHelper with a HandsFreeDragCallback. Each layout pass recomputes the look and reports
 * the factor to a VolumeChangeListener.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.att.connect.R;
import com.att.connect.VolumeChangeListener;
import com.att.util.ArgbInterpolator;
import com.att.util.UiHelper;

import engine.com.att.connect.ParticipantManager;

/**
 * Widget responsible to handling the 'who is speaking' view.
 */
public class HandsFreeWidget extends LinearLayout {

    /**
     * Height factor, in whole percent, last applied by updateLayoutForHeightFactor; repeat calls
     * at the same percent do nothing.
     */
    int lastPercent;
    /**
     * Decides whether the reconnecting area or the speaking area is shown once the view is tall
     * enough.
     */
    boolean reconnecting;
    /**
     * Divisor of the height factor, so it must not be 0; it starts from a dimension resource and
     * can be overridden by setHandsfreeViewMaxHeight.
     */
    private int maxHeight;

    TextView reconnectingText;
    ImageView reconnectingSpinner;
    AnimationDrawable spinnerAnimation;

    private View indicatorsBar;
    private int backgroundColor;
    private ArgbInterpolator colorBlender;
    private TextView speakerName;
    private TextView isSpeakingText;

    private View reconnectingArea;
    private View reconnectingInnerArea;
    ViewGroup speakingArea;

    private View.OnClickListener clickListener;
    private ViewDragHelper dragHelper;

    /**
     * At exactly this layout height the whole widget is made fully transparent.
     */
    private int minHeight;

    private VolumeChangeListener animationListener;

    HandsfreeDragListener dragListener;

    public HandsFreeWidget(Context context) {
        super(context);
        init();
    }

    public HandsFreeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setHandsfreeViewMaxHeight(int maxHeightPx) {
        // Not applied at once; the new value is used from the next layout pass or update. A 300 px
        // height with a 600 px max gives a factor of 0.5.
        this.maxHeight = maxHeightPx;
    }

    private void init() {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.hands_free, this, true);

        maxHeight = context.getResources().getDimensionPixelSize(R.dimen.handsfree_initial_max_height);
        minHeight = getContext().getResources().getDimensionPixelSize(R.dimen.handsfree_min_height);

        speakingArea = (ViewGroup) findViewById(R.id.big_speaking_area);
        speakerName = (TextView) findViewById(R.id.big_name_of_speaking);
        isSpeakingText = (TextView) findViewById(R.id.big_is_speaking);

        reconnectingArea = findViewById(R.id.big_reconnecting_area);
        reconnectingInnerArea = findViewById(R.id.big_reconnecting_inner_area);
        reconnectingText = (TextView) findViewById(R.id.big_reconnecting_text);
        reconnectingSpinner = (ImageView) findViewById(R.id.reconnectingSpinnerView);
        speakingArea.setVisibility(GONE);

        backgroundColor = UiHelper.getColorCompat(context, R.color.handsfree_view_background);

        // Built with the status bar colour first and the hands-free background second; it is
        // handed a fraction that grows from 0 toward 1 as the view gets taller.
        colorBlender = new ArgbInterpolator(
                UiHelper.getColorCompat(context, R.color.status_bar_bckgr),
                backgroundColor);

        // With a zero height the factor truncates to 0 percent, which equals the initial
        // lastPercent, so this call changes nothing until the height becomes non-zero.
        updateLayoutForHeightFactor();
        clickListener = new HandsFreeToggleClickListener(this);

        dragHelper = ViewDragHelper.create(this, 0.5f, new HandsFreeDragCallback(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The helper still sees every event to keep its drag state, but the result is ignored:
        // returning true sends all following touches to this view instead of its children.
        dragHelper.shouldInterceptTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // After the helper, the base handling still runs, so click handling keeps working.
        return super.onTouchEvent(event);
    }

    public float getHeightFactor() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Layout params take precedence over the measured height; a negative params height such as
        // MATCH_PARENT gives a negative factor.
        float factor = layoutParams != null ?
                (float) layoutParams.height / maxHeight :
                (float) getHeight() / maxHeight;
        return factor;
    }

    public void setIndicatorsBar(View bar) {
        indicatorsBar = bar;
    }

    public final void updateLayoutForHeightFactor() {
        float heightFactor = getHeightFactor();
        // Truncated to whole percent, so 0.347 becomes 34 and changes smaller than one percent
        // skip all the work below.
        int percentNow = (int) (heightFactor * 100);
        if (percentNow != lastPercent) {
            lastPercent = percentNow;
            // updating background color of bar according to height curve.
            StringBuilder modLog = new StringBuilder().append("Hfactor=").append(heightFactor);
            if (getLayoutParams().height == minHeight) {
                setAlpha(0);
            } else {
                setAlpha(1);
            }
            if (reconnecting) {
                reconnectingArea.setVisibility(View.VISIBLE);
            } else {
                hideReconnectingArea();
            }
            // between these points colors should be blended.
            if (heightFactor > 0 && heightFactor < 0.3f) {
                // Between 0 and 0.3 the fraction is the factor divided by 0.3, so a factor of 0.15
                // gives 0.5. At 0.3 or above the plain background is used, and a factor of 0 or
                // less leaves the colours unchanged.
                float a = heightFactor * ((1.0f) / 0.3f);
                int blendedColor = colorBlender.interpolate(a);
                setBackgroundColor(blendedColor);
                if (indicatorsBar != null) {
                    // changing color by scrolling view.
                    indicatorsBar.setBackgroundColor(blendedColor);
                }
            } else if (heightFactor >= 0.3f) {
                setBackgroundColor(backgroundColor);
                if (indicatorsBar != null) {
                    // changing color by scrolling view.
                    indicatorsBar.setBackgroundColor(backgroundColor);
                }
            }
            if (heightFactor >= 0.15f) {
                if (reconnecting) {
                    reconnectingInnerArea.setVisibility(View.VISIBLE);
                    speakingArea.setVisibility(View.GONE);
                } else {
                    speakingArea.setVisibility(View.VISIBLE);
                    reconnectingInnerArea.setVisibility(View.GONE);
                }
                // The fade runs from 0 at a factor of 0.15 to 1 at 0.3 and stays at 1 above that;
                // a factor of 0.2 gives about 0.33.
                float textOpacity = (Math.min(0.3f, heightFactor) - 0.15f) / 0.15f;
                speakerName.setAlpha(textOpacity);

                modLog.append(", text opacity=").append(textOpacity);
            } else {
                speakingArea.setVisibility(View.GONE);
                reconnectingInnerArea.setVisibility(View.GONE);
            }
            if (heightFactor >= 0.35f) {
                // A factor of 0.45 gives 0.5, and the value reaches 1 at 0.55. Below 0.35 the
                // alpha is not touched and keeps its last value.
                float isSpeakingTextOpacity = (heightFactor - 0.35f) / 0.2f;
                isSpeakingText.setAlpha(isSpeakingTextOpacity);
            }
        }
    }

    public View.OnClickListener getHandsFreeClickListener() {
        // This class never registers the listener on itself; it is only returned.
        return clickListener;
    }

    final void hideReconnectingArea() {
        reconnectingArea.setVisibility(View.GONE);
    }

    public void setSpeaker(String name) {
        speakerName.setText(name);
        setIsSpeakingVisibility(View.VISIBLE);
        setIsSpeakingText(R.string.is_speaking);
    }

    public void setIsSpeakingText(int textResId) {
        isSpeakingText.setText(textResId);
    }

    private void setIsSpeakingText(String text) {
        isSpeakingText.setText(text);
    }

    public void setIsSpeakingVisibility(int visibility) {
        isSpeakingText.setVisibility(visibility);
    }

    public void setSpeakerCount(int count) {
        if (count == 1) {
            // A single speaker needs a name, which only setSpeaker supplies.
            throw new IllegalArgumentException("For speakerCount == 1 use setSpeaker(name)");
        }
        Resources res = getContext().getResources();
        String description = null;
        setIsSpeakingVisibility(View.VISIBLE);
        // 0 or fewer shows the no-one-speaking text and more than one shows the multiple-speakers
        // text; in both cases the is-speaking line is cleared.
        if (count <= 0) {
            description = res.getString(R.string.no_one_is_speaking_conf_in_progress);
        } else if (count > 1) {
            description = res.getString(R.string.multiple_speakers);
        }
        speakerName.setText(description);
        setIsSpeakingText("");
    }

    public void setText(String text) {
        speakerName.setText(text);
    }

    public void setSpeaker(ParticipantManager.SpeakerInfo speakerInfo) {
        int count = speakerInfo.count;
        if (count == 1) {
            // The speaker object is read only when the count is exactly 1.
            setSpeaker(speakerInfo.speaker.getDisplayName());
        } else {
            setSpeakerCount(count);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // True when the layout height is above minHeight; the params must exist at this point.
        boolean minimized = getLayoutParams().height > minHeight;
        // Captured before the update and the layout, and reported to the listener after
        // super.onLayout.
        float heightFactor = getHeightFactor();
        updateLayoutForHeightFactor();
        super.onLayout(changed, l, t, r, b);
        if (animationListener != null) {
            animationListener.onVolumeChanged(heightFactor, minimized);
        }
    }

    public void setAnimationActionsListener(VolumeChangeListener listener) {
        animationListener = listener;
    }

    public final void notifyAnimationActions(boolean animate, boolean minimized) {
        // Call only after setAnimationActionsListener; the listener is used without a null check.
        animationListener.onStateChanged(animate, minimized);
    }

    public void setHandsfreeDragListener(HandsfreeDragListener handsfreeDragListener) {
        // Package-visible, so classes in this package, such as the drag callback built with this
        // widget, can reach it.
        this.dragListener = handsfreeDragListener;
    }

    public interface HandsfreeDragListener {
        void onDragReleased(float velocity);

        void onDragScrolled(int left, int top);
    }

}
