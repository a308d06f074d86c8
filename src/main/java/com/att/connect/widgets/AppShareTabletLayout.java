/*
 * Tablet container for a shared-application view that overlays snapshot and full-screen buttons
 * and fades them out after showing them. onFinishInflate binds both buttons, so every method that
 * touches them needs inflation to have finished. Touches in landscape call showButtons, which
 * picks visibility from locationInParent and hasFullScreenButton and then starts the fade.
 * hideButtons cancels the fade and hides both at once. Several public methods are empty hooks.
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

import com.att.connect.AudioActionListener;
import com.att.connect.OnlineFragment;
import com.att.connect.R;

import engine.com.att.connect.ConnectController;

public class AppShareTabletLayout extends RelativeLayout
{
    AppShareLayoutListener appShareLayoutListener;

    private ImageButton snapshotButton;

    private OnlineFragment.LocationInParent locationInParent;

    private boolean hasFullScreenButton;

    private View fullScreenButton;

    /**
     * One listener instance is reused for every fade animation this layout starts.
     */
    private Animation.AnimationListener fadeoutAnimation = new GoneButtonsAnimationListener(this);

    /*
     * ------------------ layout inflater constructor ------------------
     */
    public AppShareTabletLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setAppShareLayoutListener(AppShareLayoutListener appShareLayoutListener)
    {
        this.appShareLayoutListener = appShareLayoutListener;
    }

    protected void onFinishInflate()
    {
        super.onFinishInflate();

        snapshotButton = (ImageButton) findViewById(R.id.whiteboard_snapshot_btn);

        snapshotButton.setOnClickListener(new SnapshotClickListener(this));

        // When the controller is not on hold, the snapshot button shows the no-snapshot image
        // instead of the layout's default.
        if (!ConnectController.InstanceHolder.instance.isHold())
        {
            snapshotButton.setImageResource(R.drawable.wb_full_snapshot_selector_no_snapshot);
        }

        fullScreenButton = findViewById(R.id.whiteboard_full_screen_btn);

    }

    public void setAudioActionListener(AudioActionListener audioActionListener)
    {
    }

    public void setSnapShotButton(boolean isPtt)
    {
    }

    public void hideContent()
    {
    }

    public void showContent()
    {
    }

    /**
     * In landscape, touches bring the buttons back when the layout sits on the left or has no
     * placement. Returning the superclass result leaves interception to the default behaviour, so
     * showing the buttons does not consume the touch. Before setLayoutLocation runs,
     * locationInParent is null and no buttons are shown from here.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE && (locationInParent == OnlineFragment.LocationInParent.LEFT || locationInParent == OnlineFragment.LocationInParent.NONE))
        {
            showButtons();
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * OVERLAY hides both buttons; any other location, including null, shows or hides both together
     * according to hasFullScreenButton and then starts the fade.
     */
    public void showButtons()
    {
        if (locationInParent == OnlineFragment.LocationInParent.OVERLAY)
        {
            snapshotButton.setVisibility(GONE);
            fullScreenButton.setVisibility(GONE);
        }
        else
        {
            if (hasFullScreenButton)
            {
                snapshotButton.setVisibility(VISIBLE);
                fullScreenButton.setVisibility(VISIBLE);
            }
            else
            {
                snapshotButton.setVisibility(GONE);
                fullScreenButton.setVisibility(GONE);
            }

            fadeOutButtons();
        }
    }

    public void setHasFullScreenButton(boolean value)
    {
        hasFullScreenButton = value;
    }

    public void setFullScreenOnClickListener(OnClickListener onClickListener)
    {
        fullScreenButton.setOnClickListener(onClickListener);
    }

    public void hideButtons()
    {
        cancelFadeOutButtons();
        goneButtons();
    }

    protected void goneButtons()
    {
        snapshotButton.setVisibility(GONE);
        fullScreenButton.setVisibility(GONE);
    }

    /**
     * The full-screen button's animation is cleared only when hasFullScreenButton is set, matching
     * fadeOutButtons, which animates only in that case.
     */
    protected void cancelFadeOutButtons()
    {
        snapshotButton.clearAnimation();

        if (hasFullScreenButton)
        {
            fullScreenButton.clearAnimation();
        }
    }

    /**
     * A fresh animation is loaded on each call, and the same instance is started on both buttons
     * so they fade together. With hasFullScreenButton false nothing is started, though the
     * animation is still returned.
     */
    protected Animation fadeOutButtons()
    {
        Context context = getContext();

        Animation fadeout = AnimationUtils.loadAnimation(context, R.anim.fade_out_animation);

        fadeout.reset();

        fadeout.setAnimationListener(fadeoutAnimation);

        if (hasFullScreenButton)
        {
            fullScreenButton.startAnimation(fadeout);
            snapshotButton.startAnimation(fadeout);
        }

        return fadeout;

    }

    public void destroy()
    {
    }

    public void setAudioButton(int iconResId)
    {
    }

    public void setLayoutLocation(OnlineFragment.LocationInParent locationInParent)
    {
        this.locationInParent = locationInParent;
    }

    /**
     * Listener interface to handle events of {@link AppShareTabletLayout}
     */
    public interface AppShareLayoutListener
    {
        public void onAppShareEvent();
    }
}
