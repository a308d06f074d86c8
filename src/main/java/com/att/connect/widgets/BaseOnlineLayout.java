/*
 * Base layout for the online meeting screen that holds state shared by its subclasses: a status
 * bar, a hands-free widget, the options menu and a touch callback. Most public methods are empty
 * hooks for subclasses to override. The real work here is forwarding audio and reconnection state
 * to the status bar and hands-free widget, and it is skipped while the status bar is null. Each
 * touch reaching this layout also runs the registered callback before normal dispatch.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.att.connect.AudioActionListener;
import com.att.connect.OnlineFragment;
import com.att.connect.R;
import com.mibevo.LmiDeviceManager.LmiDeviceManagerView;

import engine.com.att.connect.ParticipantManager;
import engine.com.att.connect.command.Command;

public abstract class BaseOnlineLayout extends RelativeLayout implements VideoSendIndicator
{
    /**
     * Not assigned in this class; it stays null unless a subclass sets it, and until then status
     * and reconnection updates are ignored.
     */
    protected StatusBarWidget statusBar;

    protected LmiDeviceManagerView lmiView;

    private Menu optionsMenu;

    protected AudioActionListener audioActionListener;

    HandsFreeWidget handsFreeView;

    protected HandsFreeWidget getHandsFreeView()
    {
        return handsFreeView;
    }

    private boolean isInChatView;

    public boolean isInFullScreen;

    private Runnable onLmiViewTouchEvent;

    private SurfaceView cameraView;

    /*
     * ------------------ layout inflater constructor ------------------
     */
    public BaseOnlineLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setNewChatVisibility(int visibility)
    {
    }

    /**
     * @return the options menu set on this layout
     */
    protected Menu getOptionsMenu()
    {
        return optionsMenu;
    }

    public boolean isInChatView()
    {
        return isInChatView;
    }

    public void setInChatView(boolean inChatActivity)
    {
        isInChatView = inChatActivity;
    }

    protected void onFinishInflate()
    {
        super.onFinishInflate();

        cameraView = (SurfaceView) findViewById(R.id.camera_view);
    }

    public void showTabs()
    {
    }

    public void hideTabs()
    {
    }

    public void onInflated(OnlineFragment onlineFragment)
    {
    }

    public void setMenu(Menu menu)
    {
        // The menu is only assigned once.
        if (optionsMenu == null)
        {
            optionsMenu = menu;
        }
    }

    public void setAudioActionListener(AudioActionListener audioActionListener)
    {
        this.audioActionListener = audioActionListener;
    }

    /**
     * The alert is posted to the view's message queue instead of shown directly, so it runs on the
     * UI thread after the current work. Nothing is posted without a status bar.
     */
    public void showReconnectionAlert(String reconnectionMessage)
    {
        if (statusBar != null)
        {
            post(new ReconnectionAlertRunnable(this, reconnectionMessage));
        }
    }

    public void updateStatusBar(int hearingAudioServiceResId, ParticipantManager.SpeakerInfo speaker, boolean isAudioMute)
    {
        if (statusBar != null)
        {
            statusBar.update(hearingAudioServiceResId, speaker, isAudioMute);
            if (handsFreeView != null)
            {
                // In the layout editor a placeholder SpeakerInfo is passed instead of the live
                // speaker.
                handsFreeView.setSpeaker(handsFreeView.isInEditMode() ? new ParticipantManager.SpeakerInfo(2) : speaker);
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden status bar also gives up its space.
     */
    public void showStatusBar(boolean visible)
    {
        if (statusBar != null)
        {
            if (visible)
            {
                statusBar.setVisibility(VISIBLE);
            }
            else
            {
                statusBar.setVisibility(GONE);
            }

        }
    }

    public void setOnParticipantTabClick(OnClickListener onClickListener)
    {
    }

    public void setOnVideoTabClick(OnClickListener onClickListener)
    {
    }

    public void setOnWhiteboardTabClick(OnClickListener onClickListener)
    {
    }

    public void setOnSettingsTabClick(OnClickListener onClickListener)
    {
    }

    public void selectVideoTab()
    {
    }

    public void selectParticipantTab()
    {
    }

    public void selectWhiteboardTab()
    {
    }

    public void selectSettingsTab()
    {
    }

    public void showMicView(boolean visibility)
    {
    }

    public void setRightTopPaneVisibility(boolean active, boolean dataSharingActive)
    {
    }

    public void setMoveInLayoutCommand(Command command)
    {
    }

    public void changeUIOnSearch(boolean onSearch)
    {
    }

    public SurfaceView getCameraView()
    {
        return cameraView;
    }

    public void setRightPaneVisibility(boolean visible)
    {
    }

    public void refreshRightPaneVisibility()
    {
    }


    public void setWhitboardNewDataVisibility(int visibility)
    {
    }

    public View getParticipantTitleView()
    {
        return null;
    }

    public SearchView getParticipantSearchView()
    {
        return null;
    }

    public void showRightTopTitleBar(boolean visible)
    {
    }

    public void showLeftTitleBar(OnlineFragment screen, boolean visible)
    {
    }

    public void showRightBottomTitleBar(boolean visible)
    {
    }

    /**
     * The runnable runs on every touch event this layout dispatches, including moves; passing null
     * stops it.
     */
    public void setOnLmiViewTouchEvent(Runnable touchEvent)
    {
        onLmiViewTouchEvent = touchEvent;
    }

    /**
     * The callback runs before children see the event and does not consume it; the superclass
     * result is returned unchanged.
     */
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (onLmiViewTouchEvent != null)
        {
            onLmiViewTouchEvent.run();
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Empty here; subclasses override it to handle the view.
     */
    public void setLmiView(LmiDeviceManagerView lmiView)
    {
    }

    public void setEnableLeftButton(boolean enable)
    {
    }

    public void setMicScale(float scaleX, float scaleY)
    {
    }

    public void setChatBackground(int visibility)
    {
    }

    /**
     * Besides hiding the status-bar alert, resets the hands-free widget's reconnect state. It
     * clears the reconnecting flag, hides the reconnecting area, zeroes lastPercent and the
     * speaker count, re-runs the height layout, and stops and hides the spinner. The spinner
     * animation may be null, hence the check before stopping it.
     */
    public void hideReconnectionAlert()
    {
        if (statusBar != null)
        {
            statusBar.hideReconnectionAlert();
            if (handsFreeView != null)
            {
                handsFreeView.reconnecting = false;
                handsFreeView.hideReconnectingArea();
                handsFreeView.lastPercent = 0;
                handsFreeView.updateLayoutForHeightFactor();
                handsFreeView.setSpeakerCount(0);
                if (handsFreeView.spinnerAnimation != null)
                {
                    handsFreeView.spinnerAnimation.stop();
                }
                handsFreeView.reconnectingSpinner.setVisibility(GONE);
            }
        }
    }

    public void hideShowRightPane(ImageButton icon)
    {
    }


	/*
     * ------------------------- Abstract Methods ----------------------
	 */

    public abstract void setAudioButton(int iconResId);

    public abstract void disableAudioButton();

    public void hideIndicatorsBar()
    {
    }

    public void showIndicatorsBar()
    {
    }

    public void setSharingInnerWidget(SharingInnerWidget sharingInnerWidget)
    {
    }

    public SharingInnerWidget getSharingInnerWidget()
    {
        return null;
    }

    /**
     * Until this is called, status and reconnection updates reach only the status bar.
     */
    public void setHandsFreeView(HandsFreeWidget handsFreeView)
    {
        this.handsFreeView = handsFreeView;
    }

    public void setEnableSwitchViewButton(boolean enable)
    {
    }
}
