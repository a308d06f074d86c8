/*
 * Hosts the conference video panel as a support fragment: it inflates a VideoBaseLayout, wires its
 * camera, full-screen and layout-select buttons, and keeps those controls, the options menu and an
 * optional title bar widget in step with the ConnectController singleton's video state. Lifecycle
 * callbacks drive registration: onStart and onStop add and remove the network, participant and
 * broadcast listeners, while onResume and onPause add and remove the state and session listeners
 * built in onCreate. A layout is chosen either from the options menu, which calls setVideoLayout
 * directly, or from VideoSelectLayoutActivityAsMenu launched with request code 1002, whose result
 * code is read back as a VideoLayout in onActivityResult. The poor-network Crouton is stored in
 * the activity's LearnBarState, so at most one is shown at a time.
 */
package com.att.connect;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.att.bandwidth.ChannelCloseHandler;
import com.att.connect.connection.ConnectionListener;
import com.att.connect.services.ConnectStateListener;
import com.att.connect.services.IMediaService.VideoLayout;
import com.att.connect.widgets.FragmentTitleBarWidget;
import com.att.log.Logger2;
import com.att.util.CallUiUtils;
import com.att.util.PermissionHelper;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.ParticipantListener;
import engine.com.att.connect.Participant;
import engine.com.att.connect.Refreshable;
import engine.com.att.connect.callcontrol.SpeedDialFactory;
import engine.com.att.connect.eventbus.ChannelManager;

public class VideoFragment extends Fragment implements
        PopupMenu.OnDismissListener, PopupMenu.OnMenuItemClickListener, OnlineFragment,
        StateListener, Refreshable, ParticipantListener {

    /**
     * Assigned in onCreateView; most methods dereference it, so they must be called only after
     * onCreateView has run.
     */
    public VideoBaseLayout videoLayout;

    /**
     * Placement of this panel in the host; onViewCreated passes it to the layout, so it should be
     * set before the view is created, and update() switches on it to pick which controls to show.
     */
    LocationInParent locationInParent = LocationInParent.NONE;

    /**
     * Set in onStop to the negation of ChannelManager's isVideoActive; onStart shows the
     * closed-for-poor-network toast when this is true and ChannelManager now reports video active.
     */
    private boolean networkWasPoor;

    public VideoFragment() {
    }

    /**
     * Set through setCallback; when present, onViewCreated asks it to show this fragment once the
     * view exists.
     */
    OnlineActivityHost parentHost;

    @Override
    public final void setLocationInParent(LocationInParent location) {
        locationInParent = location;

    }

    @Override
    public final LocationInParent getLocationInParent() {
        return locationInParent;
    }


    @Override
    public final void setCallback(OnlineActivityHost callback) {
        parentHost = callback;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the placement recorded before view creation to the freshly inflated layout.
        videoLayout.setLayoutLocation(locationInParent);
        if (parentHost != null) {
            parentHost.showFragment(this);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the video menu is never inflated.
        setHasOptionsMenu(true);
        // Both listeners are created once and reused by the add and remove pairs in onResume and
        // onPause, so removal finds the same instances that were added.
        serviceListener = new VideoServiceCallback(this);
        sessionListener = new VideoLayoutCallback(this);
    }

    public static void showPoorNetworkClosedToast() {
        CallUiUtils.showToastResource(R.string.video_poor_network_closed, Toast.LENGTH_LONG);
    }


    /**
     * Tablets are locked to sensor-driven landscape; other devices follow the user's rotation
     * setting.
     */
    private void updateOrientation() {
        if (CallUiUtils.isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the video view and disables the controls; showing refreshes the controls
        // through update() and shows the video view only when ConnectController reports video
        // shared.
        if (hidden) {
            videoLayout.hideVideoView();
            hideControls();
        } else {
            update();
            updateOrientation();
            if (ConnectController.InstanceHolder.instance.isVideoShared()) {
                videoLayout.showVideoView();
            } else {
                videoLayout.hideVideoView();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view. The activity
        // must implement AudioActionListener or the cast throws ClassCastException.
        videoLayout = (VideoBaseLayout) inflater.inflate(R.layout.video_screen, null, false);
        videoLayout.setAudioActionListener((AudioActionListener) getActivity());

        videoLayout.setOnCameraButtonClick(new VideoMenuClickListener(this));

        videoLayout.setOnFullScreenlBtnClilck(new OrientationClickListener(this));
        videoLayout.setOnSelectVideoLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedVideoLayout(VideoFragment.this, true);
            }
        });
        // On phones the view from getLmiView is handed to ConnectController as its device view;
        // onResume repeats this after each resume.
        if (CallUiUtils.isPhone()) {
            ConnectController.InstanceHolder.instance.setDeviceView(videoLayout.getLmiView());
        }
        return videoLayout;
    }


    @Override
    public void onDestroyView() {
        Logger2.verbose("view destroyed");
        super.onDestroyView();
        // Detaches the getLmiView view from the layout as the fragment view is destroyed.
        videoLayout.removeLmiView();
    }

    /**
     * Returns null when the fragment has no activity; the cast requires the activity to implement
     * OnlineActivityHost.
     */
    final OnlineActivity.LearnBarState getOnlineState() {
        OnlineActivityHost parent = (OnlineActivityHost) getActivity();
        return parent == null ? null : parent.getOnlineState();
    }

    public final void showPoorNetworkMessage() {
        OnlineActivity.LearnBarState onlineState = getOnlineState();
        // Returns early when there is no activity or a bar is already stored, so a second bar is
        // never stacked on the first.
        if (onlineState == null || onlineState.bar != null) {
            return;
        }
        // Infinite duration keeps the message up until dismissPoorNetworkMessage or onPause hides
        // it.
        Configuration configuration = new Configuration.Builder()
                .setDuration(Configuration.DURATION_INFINITE).build();
        View v = getActivity().getLayoutInflater().inflate(R.layout.message_layout2, null);
        TextView text = (TextView) v.findViewById(R.id.txt);
        text.setText(R.string.video_poor_network_connection);
        v.findViewById(R.id.messageBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPoorNetworkMessage(VideoFragment.this);
            }
        });

        Activity activity = getActivity();
        // Shown inside R.id.video_background and stored in LearnBarState so the dismiss paths can
        // find and hide it.
        onlineState.bar = Crouton.make(activity,
                v, R.id.video_background,
                configuration);
        onlineState.bar.show();
    }

    /**
     * Hides the stored bar and clears the field, which lets showPoorNetworkMessage show a new one
     * later; does nothing without an activity or a bar.
     */
    static void dismissPoorNetworkMessage(VideoFragment fragment) {
        OnlineActivity.LearnBarState onlineState = fragment.getOnlineState();
        if (onlineState != null) {
            Crouton bar = onlineState.bar;
            if (bar != null) {
                bar.hide();
                onlineState.bar = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code used by showSelectedVideoLayout. The chosen layout arrives as
        // the resultCode itself, so any code other than RESULT_OK is converted with
        // VideoLayout.fromValue; the LEFT placement updates the in-layout button, other placements
        // the title bar icon.
        if (requestCode == 1002) {
            if (resultCode != Activity.RESULT_OK) {
                if (locationInParent == LocationInParent.LEFT) {
                    updateLayoutButton(VideoLayout.fromValue(resultCode));
                } else {
                    updateSpeakerIcon(VideoLayout.fromValue(resultCode));
                }
            }
        }
    }

    /**
     * Maps a layout to the title bar's right button image; a layout outside the three cases keeps
     * the speaker-only default. Does nothing until setTitleBarVisible has stored a widget.
     */
    private void updateSpeakerIcon(VideoLayout videoLayout) {
        if (titleBarWidget != null) {
            int resId = R.drawable.video_icon_speaker_only;
            switch (videoLayout) {
                case SINGLE_ACTIVE_SPEAKER:
                    resId = R.drawable.video_icon_speaker_only;
                    break;
                case LARGE_ACTIVE_SPEAKER:
                    resId = R.drawable.video_icon_follow_speaker;
                    break;
                case ALL_EQUAL_SIZE_SPEAKER:
                    resId = R.drawable.video_icon_all_equal;
                    break;
            }
            titleBarWidget.setRightButtonBackground(resId);
        }
    }

    /**
     * Sets the layout button image and shows the in-layout buttons according to whether video is
     * shared.
     */
    private void updateLayoutButton(VideoLayout fromValue) {
        videoLayout.setLayoutButtonBackground(fromValue);
        videoLayout.showButtons(ConnectController.InstanceHolder.instance.isVideoShared());
    }

    /**
     * Read by onMenuItemClick and cleared by onDismiss.
     */
    PopupMenu popupMenu;
    /**
     * Captured in onCreateOptionsMenu; null before then, and the menu updates skip a null menu.
     */
    Menu optionsMenu;
    /**
     * Stored by setTitleBarVisible; may be null, and most users check for that.
     */
    FragmentTitleBarWidget titleBarWidget;
    boolean pendingFlag;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Kept for later refreshes from onResume, refresh() and the menu handlers.
        optionsMenu = menu;
        inflater.inflate(R.menu.video, menu);
        if (CallUiUtils.isPhone()) {
            updateLayoutMenuIcon();
        }
        updateVideoMenu(optionsMenu);
    }

    /**
     * Reads the current layout and the video-shared flag from ConnectController, checks the
     * matching menu item and sets the layout menu icon, using the disabled variant when video is
     * not shared. For example ALL_EQUAL_SIZE_SPEAKER with video off gives
     * ab_all_equal_videos_icon_disable and checks menu_video_all_equal. The layout item is then
     * enabled only while video is shared.
     */
    final void updateLayoutMenuIcon() {
        int resId = R.drawable.ab_speaker_only_video_icon;
        Menu menu = optionsMenu;
        if (menu != null) {
            MenuItem layout = menu.findItem(R.id.menu_video_layout);
            boolean isVideoOn = ConnectController.InstanceHolder.instance.isVideoShared();
            MenuItem mi = null;

            switch (ConnectController.InstanceHolder.instance.getVideoLayout()) {
                case SINGLE_ACTIVE_SPEAKER:
                    resId = isVideoOn ? R.drawable.ab_speaker_only_video_icon : R.drawable.ab_speaker_only_video_icon_disable;
                    mi = menu.findItem(R.id.menu_video_layout_speaker_only);
                    break;
                case ALL_EQUAL_SIZE_SPEAKER:
                    resId = isVideoOn ? R.drawable.ab_all_equal_videos_icon : R.drawable.ab_all_equal_videos_icon_disable;
                    mi = menu.findItem(R.id.menu_video_all_equal);
                    break;
                case LARGE_ACTIVE_SPEAKER:
                    resId = isVideoOn ? R.drawable.ab_follow_speaker_video_icon : R.drawable.ab_follow_speaker_video_icon_disable;
                    mi = menu.findItem(R.id.menu_video_follow_speaker);
                    break;
                // Unlisted layouts are treated as speaker-only.
                default:
                    resId = isVideoOn ? R.drawable.ab_speaker_only_video_icon : R.drawable.ab_speaker_only_video_icon_disable;
                    mi = menu.findItem(R.id.menu_video_layout_speaker_only);
                    break;
            }
            if (mi != null) {
                mi.setChecked(true);
            }
            if (layout != null) {
                layout.setIcon(resId);
                if (optionsMenu != null) {
                    MenuItem item = optionsMenu.findItem(R.id.menu_video_layout);
                    if (item != null) {
                        item.setEnabled(isVideoOn);
                    }
                }
            }

        }
    }

    /**
     * started is set at the end of onStart and cleared in onStop, so this is true only while
     * started and not hidden.
     */
    private boolean isVisibleToUser() {
        return started && !isHidden();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the add calls in onResume, using the instances created in onCreate.
        SpeedDialFactory.create().removeStateListener(serviceListener);
        SpeedDialFactory.create().removeObserver(sessionListener);
        // Any poor-network bar is hidden and cleared so showPoorNetworkMessage can show one again
        // later.
        OnlineActivity.LearnBarState onlineState = getOnlineState();
        if (onlineState == null) {
            return;
        }
        if (onlineState.bar != null) {
            onlineState.bar.hide();
            onlineState.bar = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Controls and both menu states are refreshed before the listeners are added again.
        update();

        if (CallUiUtils.isPhone()) {
            updateLayoutMenuIcon();
        }
        updateVideoMenu(optionsMenu);

        SpeedDialFactory.create().addObserver(sessionListener);
        SpeedDialFactory.create().addStateListener(serviceListener);
        if (CallUiUtils.isPhone()) {
            ConnectController.InstanceHolder.instance.setDeviceView(videoLayout.getLmiView());
        }
        // The video view is shown only when video is shared and the fragment is not hidden;
        // orientation is updated only in that branch.
        if (ConnectController.InstanceHolder.instance.isVideoShared() && !isHidden()) {
            videoLayout.showVideoView();
            updateOrientation();
        } else {
            videoLayout.hideVideoView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added here and removed in onStop, so network events are received only between the two.
        ChannelManager.instance.addEventListener(networkListener);
        // Uses the flag recorded by the previous onStop.
        if (networkWasPoor && ChannelManager.instance.isVideoActive()) {
            showPoorNetworkClosedToast();
        }
        if (ConnectController.InstanceHolder.instance.isVideoShared() && !isHidden()) {
            videoLayout.showVideoView();
        } else {
            videoLayout.hideVideoView();
        }

        // The fragment registers itself for participant and broadcast events; onStop removes both.
        ConnectController.InstanceHolder.instance.addParticipantListener(this);
        ConnectController.InstanceHolder.instance.addBroadcastListener(this);

        update();
        // Set after update() and the listener setup, so isVisibleToUser stays false until onStart
        // has finished its work.
        started = true;
        updateOrientation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Records the video state at stop time for the next onStart to compare.
        networkWasPoor = !ChannelManager.instance.isVideoActive();
        ChannelManager.instance.removeEventListener(networkListener);
        videoLayout.hideButtons();
        started = false;

        ConnectController.InstanceHolder.instance.removeParticipantListener(this);
        ConnectController.InstanceHolder.instance.removeBroadcastListener(this);

    }

    /**
     * Shared by the popup and the options menu, each passing its own Menu so updateVideoMenu
     * refreshes the one that was used. Returns true when the item was handled; unknown ids go to
     * the default onOptionsItemSelected.
     */
    private boolean handleMenuItem(Menu menu, MenuItem item) {
        Logger2.info("Menu item clicked: " + item.getTitle());
        switch (item.getItemId()) {
            case R.id.menu_video:
                // If video is not ready the tap starts it; otherwise the menu is only refreshed
                // and false is returned so default processing continues.
                if (!ConnectController.InstanceHolder.instance.isVideoReady()) {
                    startVideo();
                    return true;
                }
                updateVideoMenu(menu);
                return false;

            case R.id.switch_camera:
                // switchCamera runs only when the permission helper returns true; the rationale
                // flag comes from the activity, which must be an OnlineActivity.
                if (PermissionHelper.requestCameraPermission(getActivity(), 45678905,
                        ((OnlineActivity) getActivity()).showRationale)) {
                    switchCamera();
                }
                return true;

            case R.id.stop_video:
                // Ends the call through ConnectController, then refreshes the menu items.
                ConnectController.InstanceHolder.instance.endCall();
                updateVideoMenu(menu);
                return true;
            // Each layout item stores its layout in ConnectController and then redraws the action
            // bar icon from the stored value.
            case R.id.menu_video_layout_speaker_only:
                ConnectController.InstanceHolder.instance.setVideoLayout(VideoLayout.SINGLE_ACTIVE_SPEAKER);
                updateLayoutMenuIcon();
                return true;
            case R.id.menu_video_all_equal:
                ConnectController.InstanceHolder.instance.setVideoLayout(VideoLayout.ALL_EQUAL_SIZE_SPEAKER);
                updateLayoutMenuIcon();
                return true;
            case R.id.menu_video_follow_speaker:
                ConnectController.InstanceHolder.instance.setVideoLayout(VideoLayout.LARGE_ACTIVE_SPEAKER);
                updateLayoutMenuIcon();
                return true;
            case R.id.video_exit_conference_action_id:
                ((OnlineActivity)getActivity()).exitConference();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Relies on popupMenu still being assigned while its items are clicked.
        return handleMenuItem(popupMenu.getMenu(), menuItem);
    }

    @Override
    public void onDismiss(PopupMenu popupMenu) {
        this.popupMenu = null;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return handleMenuItem(optionsMenu, item);
    }


    /**
     * Requests camera permission with its own request code; ConnectController.enableAudio is
     * called only when the helper returns true.
     */
    final void startVideo() {
        if (PermissionHelper.requestCameraPermission(getActivity(),
                45678904,
                ((OnlineActivity) getActivity()).showRationale)) {
            ConnectController.enableAudio();
        }
    }

    static void switchCamera() {
        ConnectController.InstanceHolder.instance.mediaManager.stop();
    }

    /**
     * Chooses controls by placement: NONE and LEFT show the in-layout buttons by video readiness,
     * LEFT also refreshing the layout button; TOP and LEFT_CHAT hide the in-layout buttons and
     * move layout selection to the title bar's right button, enabled only while video is shared.
     */
    @Override
    public final void update() {
        switch (locationInParent) {
            case NONE:
                videoLayout.showButtons(ConnectController.InstanceHolder.instance.isVideoReady());
                break;

            case TOP:
            case LEFT_CHAT:
                if (videoLayout != null) {
                    videoLayout.hideButtons();
                    updateSpeakerIcon(ConnectController.InstanceHolder.instance.getVideoLayout());
                    if (titleBarWidget != null)
                        titleBarWidget.setRightButtonEnabled(ConnectController.InstanceHolder.instance.isVideoShared());
                } else {
                    Logger2.error("can't hidebuttons - layout is null!!!");
                }
                break;
            case LEFT:
                videoLayout.showButtons(ConnectController.InstanceHolder.instance.isVideoReady());
                updateLayoutButton(ConnectController.InstanceHolder.instance.getVideoLayout());
                break;
        }
    }

    /**
     * Hides the in-layout buttons and disables the title bar layout button; used while hidden and
     * while connecting.
     */
    private void hideControls() {
        videoLayout.hideButtons();
        if (titleBarWidget != null) {
            titleBarWidget.setRightButtonEnabled(false);
        }
    }

    @Override
    public final void onRosterClear() {
        // Roster clears are handled the same way as roster ready.
        onRosterReady();
    }

    @Override
    public final void onRosterReady() {
        boolean visibleToUser = isVisibleToUser();
        if (visibleToUser) {
            // Posted to the layout's view queue so the buttons change on the UI thread; skipped
            // unless started and not hidden.
            videoLayout.post(new Runnable() {
                @Override
                public void run() {
                    videoLayout.showButtons(ConnectController.InstanceHolder.instance.isVideoReady());
                }
            });
        }
    }

    @Override
    public final void onParticipantJoined(Participant participant) {
    }

    @Override
    public final void onParticipantLeft(final Participant participant) {
        boolean visibleToUser = isVisibleToUser();
        if (visibleToUser) {
            videoLayout.post(new Runnable() {
                @Override
                public void run() {
                    videoLayout.showButtons(ConnectController.InstanceHolder.instance.isVideoReady());
                }
            });
        }
    }

    @Override
    public final void onParticipantChanged(Participant participant) {
    }

    @Override
    public final void onParticipantUpdated(Participant participant) {
    }

    @Override
    public final void onConnecting() {
        hideControls();
    }

    @Override
    public final void onConnected() {
        // On VideoHandsetLayout, true clears animations and hides only the audio and camera
        // buttons at once, without the fade.
        videoLayout.hideButtons(true);
    }

    @Override
    public final void onDisconnecting() {
        update();
    }

    @Override
    public final void onDisconnected() {
        update();
    }

    @Override
    public final void refresh() {
        FragmentActivity parent = getActivity();
        if (parent != null) {
            parent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateVideoMenu(optionsMenu);
                }
            });
        }
    }


    /**
     * Static so it works on whichever menu is passed; a null menu is ignored. The camera item is
     * enabled only when CallUiUtils allows sending video, with its icon on or off by readiness, or
     * the disabled icon otherwise. Switch-camera and stop-video submenu items are visible only
     * while video is ready.
     */
    static void updateVideoMenu(Menu menu) {
        if (menu != null) {
            boolean enabled = CallUiUtils.isVideoSendAllowed();
            boolean isReady = ConnectController.InstanceHolder.instance.isVideoReady();
            MenuItem miVideo = menu.findItem(R.id.menu_video);
            if (miVideo != null) {
                miVideo.setEnabled(enabled);
                if (enabled) {
                    miVideo.setIcon(isReady ? R.drawable.ab_camera_icon_on : R.drawable.ab_camera_icon_off);
                } else {
                    miVideo.setIcon(R.drawable.ab_camera_icon_disabled);
                }
                if (miVideo.hasSubMenu()) {
                    Menu sub = miVideo.getSubMenu();
                    sub.findItem(R.id.switch_camera).setVisible(isReady);
                    sub.findItem(R.id.stop_video).setVisible(isReady);
                }
            }
        }
    }

    /**
     * Created in onCreate and registered with SpeedDialFactory between onResume and onPause.
     */
    private ConnectStateListener serviceListener;
    private ConnectionListener sessionListener;
    /**
     * Created with the fragment and added to ChannelManager between onStart and onStop.
     */
    private ChannelCloseHandler networkListener = new VideoStateListener2(this);
    private boolean started;
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Replaces the full-screen button listener set in onCreateView with the host's listener.
     */
    @Override
    public final void setClickListener(View.OnClickListener listener) {
        videoLayout.setOnFullScreenlBtnClilck(listener);
    }

    @Override
    public final void setTitleBarVisible(boolean visible, final FragmentTitleBarWidget titleBarWidget) {
        if (titleBarWidget == null) {
            Logger2.warn("titleBarWidget is null");
        } else {
            this.titleBarWidget = titleBarWidget;
            this.titleBarWidget.setTitle(getString(R.string.video));
            if (locationInParent == LocationInParent.TOP) {
                this.titleBarWidget.setLeftButtonBackground(R.drawable.switch_panels_selector);
                this.titleBarWidget.setEnableLeftButton(true);
            } else if (visible) {
                this.titleBarWidget.setEnableLeftButton(false);
            }
            VideoLayout videoLayout = ConnectController.InstanceHolder.instance.getVideoLayout();
            updateSpeakerIcon(videoLayout);
            if (visible) {
                titleBarWidget.setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelectedVideoLayout(VideoFragment.this, true);
                    }
                });
            } else {
                titleBarWidget.setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoLayout videoLayout = ConnectController.InstanceHolder.instance.getVideoLayout();
                        switch (videoLayout) {
                            case ALL_EQUAL_SIZE_SPEAKER:
                                videoLayout = VideoLayout.SINGLE_ACTIVE_SPEAKER;
                                break;
                            case SINGLE_ACTIVE_SPEAKER:
                                videoLayout = VideoLayout.LARGE_ACTIVE_SPEAKER;
                                break;
                            case LARGE_ACTIVE_SPEAKER:
                                videoLayout = VideoLayout.ALL_EQUAL_SIZE_SPEAKER;
                                break;
                        }
                        ConnectController.InstanceHolder.instance.setVideoLayout(videoLayout);
                        updateSpeakerIcon(videoLayout);
                    }
                });
            }
        }
    }

    /**
     * Launches the layout picker for result with request code 1002, read back in onActivityResult.
     * With an action bar, Y is the action bar height plus the title bar height, for example 56 +
     * 48 = 104 pixels, and with xposMenu the title bar width is passed as X. titleBarWidget must
     * already be set when an action bar exists.
     */
    static void showSelectedVideoLayout(VideoFragment fragment, boolean xposMenu) {

        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        if (activity != null) {
            Intent i = new Intent(activity, VideoSelectLayoutActivityAsMenu.class);
            int[] location = new int[2];
            fragment.videoLayout.getLocationOnScreen(location);
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                i.putExtra("VIDEO_SELECT_LAYOUT_Y_POSITION",
                        supportActionBar.getHeight() + fragment.titleBarWidget.getHeight());
                if (xposMenu) {
                    i.putExtra("VIDEO_SELECT_LAYOUT_X_POSITION", fragment.titleBarWidget.getWidth());
                }
            }
            fragment.startActivityForResult(i, 1002);
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        update();
    }

    @Override
    public String toString() {
        return "VideoFragment";
    }

}
