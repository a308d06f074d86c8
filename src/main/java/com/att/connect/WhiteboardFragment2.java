/*
 * Hosts the whiteboard view while the sharing controller is in DOWN mode, wiring the controller's
 * screen drawer into the layout's view. It shows or hides the content and buttons as sharing
 * starts and stops. onStart registers for participant events and replays the controller's current
 * mode, and onStop undoes both. The started and sharingActive flags decide whether changes reach
 * the layout. Show and hide run as tasks posted to the layout, so they are queued on the UI
 * thread. The placement in the parent and tablet versus phone choose which buttons, title-bar
 * controls and toast positions apply.
 */
package com.att.connect;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.att.appsharing.control.SharingController;
import com.att.appsharing.view.AsSimpleView;
import com.att.appsharing.view.Painter;
import com.att.appsharing.view.ViewTransformation;
import com.att.log.Logger2;
import com.att.connect.widgets.FragmentTitleBarWidget;
import com.att.connect.widgets.WhiteboardTabletLayout;
import com.att.util.CallUiUtils;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ParticipantListener;

/**
 * Fragment for displaying the shared whiteboard while sharing is in DOWN mode.
 */
public final class WhiteboardFragment2 extends SnapshotFragment
    implements OnlineFragment, StateListener, ParticipantListener {

    /** Listener used to inform the hosting Activity of events. */
    private OnlineActivityHost hostListener;

    /** Root view for this fragment. */
    WhiteboardTabletLayout whiteboardLayout;

    /** Controller for the application engine. */
    private ConnectController appEngine;
    private Menu optionsMenu;
    private MenuItem snapshotItem;
    private MenuItem emoticonItem;
    /**
     * True only between onStart and onStop; isVisibleToUser combines it with isHidden().
     */
    private boolean started;
    /**
     * Set by onSharingStarted and cleared by onSharingStopped; it drives the snapshot item and
     * whether onHiddenChanged shows or hides the content.
     */
    private boolean sharingActive;

    /**
     * Assigned only by setTitleBarVisible with a non-null widget, so it stays null until the host
     * supplies one.
     */
    private FragmentTitleBarWidget titleBar;
    /**
     * Starts true unless the fragment is placed in LEFT_CHAT when the view is created; setEnabled
     * later sets it to the inverse of its argument.
     */
    private boolean fullScreenEnabled;
    private SharingController sharingController;

    /**
     * Package-visible so ShowControlsTask can read it. It stays NONE until setLocationInParent is
     * called, and it must be set before onCreateView to affect the full-screen button and the
     * layout.
     */
    OnlineFragment.LocationInParent layoutLocation = OnlineFragment.LocationInParent.NONE;


    /** Task for use when data sharing ends to make the whiteboard and its controls disappear. */
    private final Runnable hideTask = new HideControlsTask(this);

    /** Task for use when data sharing starts to show the whiteboard and its controls. */
    private final Runnable showTask = new ShowControlsTask(this);


    @Override
    public final void setCallback(OnlineActivityHost callback) {
        this.hostListener = callback;
    }

    @Override
    public final void setLocationInParent(OnlineFragment.LocationInParent location) {
        this.layoutLocation = location;
    }

    @Override
    public final OnlineFragment.LocationInParent getLocationInParent() {
        return this.layoutLocation;
    }

    @Override
    public final void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // whiteboardLayout already exists here because onCreateView runs before onViewCreated;
        // with no host set, showFragment is skipped.
        this.whiteboardLayout.setLayoutLocation(this.layoutLocation);

        if (this.hostListener != null) {
            this.hostListener.showFragment(this);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.appEngine = ConnectController.InstanceHolder.instance;
        // Needed for onCreateOptionsMenu to be called, which is where the snapshot and emoticon
        // items are found.
        this.setHasOptionsMenu(true);
        this.sharingController = SharingController.getInstance();
    }

    /**
     * Load a resource as a toast message, customizing the location for the message
     * depending on where the fragment is placed.
     * @param resourceId ID of the message
     */
    final void showToast(int resourceId) {
        // The vertical offset is the fragment view's height when there is a view, otherwise the
        // toast's default offset. For example, a 300-pixel view placed at TOP puts the toast
        // top-right, 60 pixels in and 300 down; any other placement except LEFT_CHAT keeps the
        // default gravity.
        Toast toast = CallUiUtils.makeToastFromResource(resourceId);

        // Adjust message position since the button may not always be at the bottom of the screen
        int y;
        View view = getView();
        if (view != null) {
            y = view.getHeight();
        } else {
            y = toast.getYOffset();
        }

        if (this.layoutLocation == LocationInParent.TOP) {
           toast.setGravity(Gravity.TOP | Gravity.RIGHT, 60, y);
        }

        if (this.layoutLocation == LocationInParent.LEFT_CHAT) {
            toast.setGravity(Gravity.TOP | Gravity.LEFT, 60, y);
        }

        toast.show();
    }

    private boolean isVisibleToUser() {
        return started && !isHidden();
    }

    @Override
    public final void onStart() {
        super.onStart();
        appEngine.addParticipantListener(this);
        // Must be set before the mode is replayed below, because onSharingStarted posts the show
        // task only when isVisibleToUser is true.
        started = true;

        // Paired with onReset() in onStop.
        sharingController.screenDrawer.onInvalidate();

        // Replays the current mode because sharing may have started or stopped while the fragment
        // was stopped; any mode other than IDLE or DOWN changes nothing here.
        SharingController.SessionMode sessionMode = sharingController.mode;
        if (sessionMode == SharingController.SessionMode.IDLE) {
            onSharingStopped();
        } else if (sessionMode == SharingController.SessionMode.DOWN) {
            onSharingStarted();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Cleared first, so that show and participant tasks are no longer posted once the fragment
        // is stopped.
        started = false;

        appEngine.removeParticipantListener(this);
        sharingController.screenDrawer.onReset();
    }

    /**
     * Runs directly and through hideTask. It disables the title bar's right button only for TOP or
     * LEFT_CHAT placement when a title bar exists, then refreshes the snapshot item before hiding
     * the content and buttons.
     */
    final void hideWhiteboard() {
        if ((this.layoutLocation == OnlineFragment.LocationInParent.TOP ||
                this.layoutLocation == OnlineFragment.LocationInParent.LEFT_CHAT) &&
                this.titleBar != null) {
            this.titleBar.setRightButtonEnabled(false);
        }

        this.updateSnapshotButton();

        this.whiteboardLayout.hideContent();
        this.whiteboardLayout.hideButtons();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Set the fragment to landscape on a tablet, otherwise let the sensor decide
        if (CallUiUtils.isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }


        // Hiding always makes isVisibleToUser false, so only an unhide while started refreshes the
        // layout below.
        boolean visible = isVisibleToUser();

        if (visible) {
            updateSnapshotButton();

            boolean down = this.sharingActive;

            if (down) {
                // Be sure the whiteboard is visible.
                whiteboardLayout.showContent();

                if (this.layoutLocation == OnlineFragment.LocationInParent.TOP) {
                    this.titleBar.setRightButtonEnabled(false);
                }

                // In portrait the buttons are always hidden. In landscape, TOP hides them;
                // LEFT_CHAT shows the title bar and calls setEnabled(true), which also shows the
                // buttons; any other placement just shows them.
                if (ATTConnectApp.getAppContext().getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT) {
                    whiteboardLayout.hideButtons();
                } else {
                    if (this.layoutLocation == OnlineFragment.LocationInParent.TOP) {
                        whiteboardLayout.hideButtons();
                    } else if (this.layoutLocation == OnlineFragment.LocationInParent.LEFT_CHAT) {
                        this.titleBar.setVisibility(View.VISIBLE);

                        setEnabled(true);
                    } else {
                        whiteboardLayout.showButtons();
                    }

                }

                whiteboardLayout.setSnapShotButton(true);

                // Uses the active participant's audio type, while ParticipantAudioTask uses the
                // participant passed to onParticipantLeft.
                whiteboardLayout.setAudioButton(appEngine.participantManager.getActiveParticipant().getAudioType());

            } else {

                this.hideWhiteboard();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        whiteboardLayout = (WhiteboardTabletLayout) inflater.inflate(R.layout.whiteboard_screen, null, false); //don't attach to root
        // Every layout change triggers a snapshot through WhiteboardLayoutAdapter.
        whiteboardLayout.setWhiteboardLayoutListener(new WhiteboardLayoutAdapter(this));

        this.fullScreenEnabled = (this.layoutLocation != OnlineFragment.LocationInParent.LEFT_CHAT);
        // The hosting activity must implement AudioActionListener, or this cast throws
        // ClassCastException.
        this.whiteboardLayout.setAudioActionListener((AudioActionListener) getActivity());
        this.whiteboardLayout.setHasFullScreenButton(this.fullScreenEnabled);
        AsSimpleView asSimpleView = this.whiteboardLayout.getAsView();
        ViewTransformation transformation =
                new ViewTransformation(this.getActivity(), asSimpleView);
        // Links the drawer and the view both ways: the view paints through the painter, and the
        // painter reports to the view as its listener.
        Painter painter = this.sharingController.screenDrawer;
        asSimpleView.painter = painter;
        asSimpleView.transformer = transformation;
        asSimpleView.transformer.setViewSize(asSimpleView.getWidth(), asSimpleView.getHeight());
        painter.listener = asSimpleView;
        // Under the painter's lock, any frame already received is pushed into the new view so it
        // does not wait for the next one; finally releases the lock even if onFrame throws.
        painter.lock.lock();
        try{
            if(painter.frame != null){
                asSimpleView.onFrame(painter.frame);
            }
        }finally{
            painter.lock.unlock();
        }
        painter.sendUpdate();
        return this.whiteboardLayout;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // whiteboardLayout is null when no view was ever created.
        if (this.whiteboardLayout != null) {
            this.whiteboardLayout.destroy();
        }
    }

    @Override
    public final void update() {
        whiteboardLayout.showButtons();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Finding the emoticon item shows the whiteboard menu is already in this menu, which keeps
        // it from being inflated twice.
        this.emoticonItem = menu.findItem(R.id.emoticon);

        if (this.emoticonItem == null) {
            inflater.inflate(R.menu.whiteboard, menu);
            this.emoticonItem = menu.findItem(R.id.emoticon);
        }

        this.snapshotItem = menu.findItem(R.id.snapshot);
        // snapshotItem must be assigned first, because updateSnapshotButton does nothing while it
        // is null.
        updateSnapshotButton();

        CallUiUtils.updateEmoticonIcon(this.emoticonItem);
        this.optionsMenu = menu;
    }

    @Override public final void onPrepareOptionsMenu(Menu menu) {}

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Logger2.userAction("Menu item clicked: " + item.getTitle());
        boolean result = true;

        // The emoticon helper handles the item first. Only when it declines is the snapshot item
        // handled here, and other items go to the superclass.
        if (!CallUiUtils.onEmoticonSelected(this.getActivity(),
                item.getItemId(), this.optionsMenu)) {
            switch (item.getItemId()) {
                case R.id.snapshot:
                    takeSnapshot();
                    break;

                default:
                    result = super.onOptionsItemSelected(item);
            }
        }

        return result;
    }

    protected final void onSharingStarted() {
        // Recorded even when the fragment is not visible, so a later unhide can show the
        // whiteboard.
        this.sharingActive = true;
        boolean visible = this.isVisibleToUser();
        if (visible) {
            this.whiteboardLayout.post(this.showTask);
        }
    }

    protected final void onSharingStopped() {
        this.sharingActive = false;
        // Posted whenever a view exists, visible or not; before onCreateView there is nothing to
        // hide.
        if (this.whiteboardLayout != null) {
            this.whiteboardLayout.post(this.hideTask);
        }
    }

    @Override public final void onRosterReady() {}
    @Override public final void onParticipantJoined(Participant participant) {}
    @Override public final void onRosterClear() {}

    @Override
    public final void onParticipantLeft(Participant participant) {
        // Update emoticon
        FragmentActivity activity = getActivity();
        if (activity != null) {
            CallUiUtils.updateEmoticonIconAsync(activity, emoticonItem);

            boolean visible = isVisibleToUser();
            if (visible) {
                // Posted so the audio button is changed on the UI thread, and only while the
                // fragment is visible.
                this.whiteboardLayout.post(new ParticipantAudioTask(this, participant));
            }
        }
    }

    @Override public final void onParticipantChanged(Participant participant) {}
    @Override public final void onParticipantUpdated(Participant participant) {}


    @Override
    public final void performSnapshot() {
        // Each call starts a new thread; SnapshotThread2 does the capture and the save off the UI
        // thread.
        new SnapshotThread2(this, "snapshot").start();
    }

    final void updateSnapshotButton() {
        if (this.snapshotItem != null) {
            // The item is enabled exactly when sharing is active. Its icon changes only when it is
            // enabled and the controller is not on hold; otherwise the icon is left as it was.
            boolean enable = sharingActive;

            snapshotItem.setEnabled(enable);
            if (enable && !ConnectController.InstanceHolder.instance.isHold()) {
                snapshotItem.setIcon(R.drawable.ab_snapshot_disabled);
            }
        }
    }

    @Override
    public final void onConnecting() {
        // Connecting and connected hide the buttons; disconnecting and disconnected show them
        // again.
        this.whiteboardLayout.hideButtons();
    }

    @Override
    public final void onConnected() {
        this.whiteboardLayout.hideButtons();
    }

    @Override
    public final void onDisconnecting() {
        this.whiteboardLayout.showButtons();
    }

    @Override
    public final void onDisconnected() {
        this.whiteboardLayout.showButtons();
    }

    @Override
    public final void setClickListener(View.OnClickListener listener) {
        this.whiteboardLayout.setFullScreenOnClickListener(listener);
    }

    @Override
    public final void setTitleBarVisible(boolean visible, FragmentTitleBarWidget titleBarWidget) {
        // A null widget is only logged, and the stored title bar keeps its value.
        if (titleBarWidget == null) {
            Logger2.debug("titleBarWidget is null");
        } else {
            this.titleBar = titleBarWidget;
            this.titleBar.setTitle(getString(R.string.whiteboard));

            // TOP placement makes the left button a panel switch and disables the right button,
            // whatever visible is. Every other placement turns the right button into a snapshot
            // button, and visible also disables both buttons and shows the bar.
            if (this.layoutLocation == OnlineFragment.LocationInParent.TOP) {
                this.titleBar.setLeftButtonBackground(R.drawable.switch_panels_icon);
                this.titleBar.setEnableLeftButton(true);
                this.titleBar.setRightButtonEnabled(false);
            } else {
                if (visible) {
                    this.titleBar.setRightButtonEnabled(false);
                    this.titleBar.setEnableLeftButton(false);
                    this.titleBar.setVisibility(View.VISIBLE);
                }

                this.titleBar.setRightButtonBackground(R.drawable.wb_full_snapshot_bar);
                titleBarWidget.setRightButtonOnClickListener(new SnapshotClickListener(this));
            }
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // The full-screen button appears only when enabled is false. For example, ShowControlsTask
        // on a tablet passes false only for LEFT placement, so only LEFT gets the button. The
        // title bar, if present, is reapplied with visible set to enabled, and the buttons are
        // always shown.
        this.fullScreenEnabled = !enabled;
        this.whiteboardLayout.setHasFullScreenButton(this.fullScreenEnabled);

        if (this.titleBar != null) {
            this.setTitleBarVisible(enabled, this.titleBar);
        }

        this.whiteboardLayout.showButtons();
    }

    @Override
    public final String toString() {
        return "AppSharingDownFragment";
    }
}
