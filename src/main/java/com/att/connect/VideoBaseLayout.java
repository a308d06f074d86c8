/*
 * Abstract RelativeLayout base for the video screens, holding a no-items placeholder, a
 * device-manager video view and a full-screen toggle button. showVideoView and hideVideoView swap
 * between the placeholder and the video view. Button show and hide and the video-select layout
 * position are abstract. Most setters here have empty bodies, so each subclass overrides only the
 * ones it supports.
 */
package com.att.connect;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.att.connect.services.IMediaService;
import com.att.connect.widgets.NoItemsView;
import com.mibevo.LmiDeviceManager.LmiDeviceManagerView;

public abstract class VideoBaseLayout extends RelativeLayout {
    protected NoItemsView noItemsView;
    /**
     * May be null; the show and hide methods check it. noItemsView is not checked, so subclasses
     * must set it before those calls.
     */
    protected LmiDeviceManagerView lmiView;
    protected ImageButton toggleFullScreenBtn;

    public VideoBaseLayout(Context context) {
        super(context);
    }

    public VideoBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioActionListener(AudioActionListener listener) {
        // stub
    }

    public void setOnCameraButtonClick(View.OnClickListener listener) {
        // stub
    }

    public void setOnSelectVideoLayout(View.OnClickListener listener) {
        // stub
    }

    public abstract void showButtons(boolean updateToggleButtons);

    public abstract void hideButtons();

    public abstract int getVideoSelectLayoutXposition();

    /**
     * The vertical position depends on the display metrics and the layout's location in its
     * parent; the horizontal one takes neither.
     */
    public abstract int getVideoSelectLayoutYposition(DisplayMetrics metrics,
                                                      OnlineFragment.LocationInParent position);

    public LmiDeviceManagerView getLmiView() {
        return lmiView;
    }

    public void setAudioButton(int resId) {
        // stub
    }

    /**
     * Overload with an empty body, separate from the abstract no-argument hideButtons.
     */
    public void hideButtons(boolean isVideoCall) {
        // stub
    }

    public void showVideoView() {
        noItemsView.setVisibility(GONE);
        if (lmiView != null) {
            lmiView.setVisibility(VISIBLE);
        }
    }

    public void hideVideoView() {
        noItemsView.setVisibility(VISIBLE);
        if (lmiView != null) {
            lmiView.setVisibility(GONE);
        }
    }

    public void setOnFullScreenlBtnClilck(View.OnClickListener listener) {
        // stub
    }

    public void setLayoutLocation(OnlineFragment.LocationInParent position) {
        // stub
    }

    public void setLayoutButtonBackground(IMediaService.VideoLayout layoutMode) {
        // stub
    }

    public void addLmiView(LmiDeviceManagerView deviceView) {
        // stub
    }

    public void removeLmiView() {
        // stub
    }
}
