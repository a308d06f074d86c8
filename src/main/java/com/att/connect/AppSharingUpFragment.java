/*
 * Hosts the live app-sharing view inside an AppShareTabletLayout and keeps sharing in step with
 * the fragment's lifecycle and its position in the parent screen. onCreate takes the
 * ConnectController and SharingController singletons, and onCreateView builds the layout. onStart
 * registers the audio-channel and participant listeners, then resumes sharing when the fragment
 * sits at LEFT and pauses it elsewhere. onStop undoes the registration and pauses sharing.
 * setInnerWidget places the sharing widget and attaches the layout listener that restarts sharing
 * after size changes. Helper classes in this package reach the package-private fields directly.
 */
package com.att.connect;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.att.appsharing.control.SharingController;
import com.att.bandwidth.ChannelCloseHandler;
import com.att.connect.widgets.AppShareTabletLayout;
import com.att.connect.widgets.FragmentTitleBarWidget;
import com.att.connect.widgets.SharingInnerWidget;
import com.att.log.Logger2;
import com.att.util.CallUiUtils;

import engine.com.att.connect.ParticipantListener;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.eventbus.ChannelManager;

public final class AppSharingUpFragment extends SnapshotFragment implements OnlineFragment, StateListener, ParticipantListener
{
    private static final String TAG = "AppSharingUpFragment";
    private ConnectController conferenceState;
    private Menu optionsMenu;
    private MenuItem emoticonItem;
    /**
     * True between onStart and onStop. Together with isHidden it decides whether updateControls
     * does anything.
     */
    private boolean started;
    private OnlineActivityHost parentListener;
    /**
     * Set by the host through setLocationInParent. It picks between pausing and resuming and
     * chooses which buttons show. It must be set before onCreateView, which reads it.
     */
    private LocationInParent location = LocationInParent.NONE;
    private FragmentTitleBarWidget titleBarWidget;
    private boolean fullScreenButtonShown;
    AppShareTabletLayout tabletLayout;
    SharingInnerWidget innerWidget;
    /**
     * One-shot action that SharingViewLayoutListener runs on the next layout pass and then clears.
     */
    Runnable postLayoutAction;
    /**
     * Last sharing-view size seen by the layout listener. -1 means nothing has been recorded yet,
     * so the first layout pass never restarts sharing.
     */
    int viewWidth = -1;
    int viewHeight = -1;
    SharingController sharingController;
    /**
     * Set in onStop when the controller was already paused. The next refreshSharingState then
     * leaves sharing paused instead of auto-resuming at LEFT or pausing again elsewhere. onStart
     * clears it afterwards.
     */
    private boolean pausedBySharing = false;
    /**
     * Captured in onStop as the absence of active aux audio, and checked on the next onStart.
     */
    private boolean hadNoConnection = false;
    /**
     * Optional extra listener to which SharingWidgetListener forwards start and stop events.
     */
    SharingInnerWidget.IAppShareInnerWidgetListener innerWidgetListener;
    /**
     * A single instance, so each remove call takes out exactly the listener an add call
     * registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new SharingViewLayoutListener(this);
    /**
     * Registered with ChannelManager only from onStart to onStop.
     */
    private ChannelCloseHandler connectionListener = new SharingEventHandler(this);

    @Override
    public void setCallback(OnlineActivityHost parentListener)
    {
        this.parentListener = parentListener;
    }

    @Override
    public void setLocationInParent(LocationInParent location)
    {
        this.location = location;
    }

    @Override
    public LocationInParent getLocationInParent()
    {
        return this.location;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The layout needs the location before the host shows this fragment.
        this.tabletLayout.setLayoutLocation(this.location);
        if (this.parentListener != null)
        {
            this.parentListener.showFragment(this);
        }
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.conferenceState = engine.com.att.connect.ConnectController.InstanceHolder.instance;
        setHasOptionsMenu(true);
        this.sharingController = SharingController.getInstance();
    }

    public static void showPoorNetworkToast()
    {
        CallUiUtils.showToastResource(R.string.as_poor_network_connection, Toast.LENGTH_LONG);
    }

    private boolean isShowingToUser()
    {
        // Counts as showing only while the fragment is started and not hidden.
        return this.started && !isHidden();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        ChannelManager.instance.addAudioListener(this.connectionListener);

        // The pair shows the controls were hidden with a warning because aux audio was absent at
        // the last stop and is active now.
        if (this.hadNoConnection && ChannelManager.instance.isAuxAudioActive())
        {
            hideSharingControls();
            showPoorNetworkToast();
        }

        this.conferenceState.addParticipantListener(this);
        // started must be true before updateControls, which returns early otherwise.
        this.started = true;
        updateControls();
        refreshSharingState();
        // Cleared only after refreshSharingState has used the value from onStop.
        this.pausedBySharing = false;
    }
    
    /**
     * At LEFT the widget is maximized, and a paused controller is resumed unless the pause came
     * before the last stop. At any other location the widget is minimized and paused. For example,
     * after a stop at TOP and a start at LEFT, pausedBySharing is false and the controller is
     * paused, so a resume is posted.
     */
    public final void refreshSharingState()
    {
        if (innerWidget != null)
        {
            if (this.location == LocationInParent.LEFT)
            {
                innerWidget.onMaximized();
                if (!this.pausedBySharing && this.sharingController.isPaused())
                {
                    // Posted to the layout, so resumeSharing runs on the UI thread after the
                    // current pass.
                    tabletLayout.post(new ResumeSharingRunnable(this));
                }
            }
            else
            {
                innerWidget.onMinimized();
                if (!this.pausedBySharing)
                {
                    pauseSharing();
                }
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        ChannelManager.instance.removeAudioListener(this.connectionListener);
        this.started = false;
        // An existing pause is only noted, not repeated, so the next start can tell it apart from
        // the pause made here.
        if (this.sharingController.isPaused())
        {
            this.pausedBySharing = true;
        }
        else
        {
            pauseSharing();
        }
        hadNoConnection = !ChannelManager.instance.isAuxAudioActive();
        this.conferenceState.removeParticipantListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateControls();
    }

    private void updateControls()
    {
        // Skips all work while the fragment is stopped or hidden.
        boolean currentlyShowing = isShowingToUser();
        if (currentlyShowing == false)
        {
            return;
        }

        this.tabletLayout.showContent();
        Configuration conf = ATTConnectApp.getAppContext().getResources().getConfiguration();
        // Portrait hides the buttons at every location. In landscape, TOP hides them and disables
        // the title-bar button, LEFT_CHAT goes through setEnabled(true), and other locations show
        // them.
        if (conf.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            this.tabletLayout.hideButtons();
        }
        else if (this.location == LocationInParent.TOP)
        {
            this.titleBarWidget.setRightButtonEnabled(false);
            this.tabletLayout.hideButtons();
        }
        else if (this.location == LocationInParent.LEFT_CHAT)
        {
            this.titleBarWidget.setVisibility(View.VISIBLE);
            setEnabled(true);
        }
        else
        {
            this.tabletLayout.showButtons();
        }
        this.tabletLayout.setSnapShotButton(true);
        // The audio button shows the active participant's audio type.
        this.tabletLayout.setAudioButton(this.conferenceState.participantManager.getActiveParticipant().getAudioType());
    }

    final void hideSharingControls()
    {
        // The title-bar right button exists for these two locations only.
        if (this.location == LocationInParent.TOP || this.location == LocationInParent.LEFT_CHAT)
        {
            this.titleBarWidget.setRightButtonEnabled(false);
        }
        this.tabletLayout.hideContent();
        this.tabletLayout.hideButtons();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        updateControls();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.tabletLayout = (AppShareTabletLayout) inflater.inflate(R.layout.app_sharing_screen, null, false);
        this.tabletLayout.setAppShareLayoutListener(new AppShareLayoutAdapter(this));
        // Every location except LEFT_CHAT gets the full-screen button.
        this.fullScreenButtonShown = (this.location != LocationInParent.LEFT_CHAT);
        // The host activity must implement AudioActionListener, or this cast throws
        // ClassCastException.
        this.tabletLayout.setAudioActionListener((AudioActionListener) getActivity());
        this.tabletLayout.setHasFullScreenButton(this.fullScreenButtonShown);
        return this.tabletLayout;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.tabletLayout.destroy();
    }

    @Override
    public void update()
    {
        this.tabletLayout.showButtons();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        this.emoticonItem = menu.findItem(R.id.emoticon);
        // If another fragment has already inflated the whiteboard menu, its items are reused and
        // not inflated twice.
        if (this.emoticonItem == null)
        {
            inflater.inflate(R.menu.whiteboard, menu);
            this.emoticonItem = menu.findItem(R.id.emoticon);
        }
        CallUiUtils.updateEmoticonIcon(this.emoticonItem);
        this.optionsMenu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Logger2.info("Menu item clicked: " + item.getTitle());
        // Emoticon items are handled first. A true result means the item is consumed and the
        // method returns true.
        if (CallUiUtils.onEmoticonSelected(getActivity(), item.getItemId(), this.optionsMenu))
        {
        }
        else
        {
            switch (item.getItemId())
            {
                case R.id.snapshot:
                {
                    takeSnapshot();
                    break;
                }
                default:
                {
                    return super.onOptionsItemSelected(item);
                }
            }
        }

        return true;
    }

    @Override
    public void onRosterClear()
    {
    }

    @Override
    public void onRosterReady()
    {
    }

    @Override
    public void onParticipantJoined(Participant participant)
    {
    }

    @Override
    public void onParticipantLeft(Participant participant)
    {
        FragmentActivity activity = getActivity();
        if (activity != null)
        {
            // The audio-button update is posted so it runs on the UI thread, and only while the
            // fragment is showing.
            CallUiUtils.updateEmoticonIconAsync(activity, this.emoticonItem);
            boolean currentlyShowing = isShowingToUser();
            if (currentlyShowing)
            {
                this.tabletLayout.post(new AudioButtonRunnable(this, participant));
            }
        }
    }

    @Override
    public void onParticipantChanged(Participant participant)
    {
    }

    @Override
    public void onParticipantUpdated(Participant participant)
    {
    }

    @Override
    public void performSnapshot()
    {

        // Saving runs on a separate thread, off the UI thread.
        new SnapshotThread(this, "snapshot").start();

    }

    @Override
    public void onConnecting()
    {
        this.tabletLayout.hideButtons();
    }

    @Override
    public void onConnected()
    {
        this.tabletLayout.hideButtons();
    }

    @Override
    public void onDisconnecting()
    {
        this.tabletLayout.showButtons();
    }

    @Override
    public void onDisconnected()
    {
        this.tabletLayout.showButtons();
    }

    @Override
    public void setClickListener(View.OnClickListener listener)
    {
        this.tabletLayout.setFullScreenOnClickListener(listener);
    }
    
    @Override
    public void setTitleBarVisible(boolean isConnected, FragmentTitleBarWidget titleBarWidget)
    {
        // Without a title bar there is nothing to configure, and the previous reference is kept.
        if (titleBarWidget == null)
        {
            Logger2.warn("titleBarWidget is null");
            return;
        }
        
        this.titleBarWidget = titleBarWidget;
        this.titleBarWidget.setTitle(getString(R.string.whiteboard));
        
        if (this.location == LocationInParent.TOP)
        {
            this.titleBarWidget.setLeftButtonBackground(R.drawable.switch_panels_selector);
            this.titleBarWidget.setEnableLeftButton(true);
        }
        else if (isConnected)
        {
            this.titleBarWidget.setEnableLeftButton(false);
            this.titleBarWidget.setVisibility(View.VISIBLE);
        }
        // The right button is enabled only while not connected.
        this.titleBarWidget.setRightButtonEnabled(isConnected == false);
        this.titleBarWidget.setRightButtonBackground(R.drawable.wb_full_snapshot_bar);
        this.titleBarWidget.setRightButtonOnClickListener(null);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Disabling shows the full-screen button. Enabling hides it and also disables the
        // title-bar right button. For example, setEnabled(true) gives fullScreenButtonShown false
        // and the right button disabled, while setEnabled(false) leaves the title bar untouched.
        this.fullScreenButtonShown = (enabled == false);
        this.tabletLayout.setHasFullScreenButton(this.fullScreenButtonShown);
        if (this.fullScreenButtonShown != true)
        {
            if (this.titleBarWidget != null)
            {
                this.titleBarWidget.setRightButtonEnabled(!enabled);
            }
        }
        this.tabletLayout.showButtons();
    }
    
    public final void setInnerWidget(SharingInnerWidget newWidget)
    {
        // The sharing layout also uses the preview_dialog_frame id for its widget container.
        FrameLayout previewFrame = (FrameLayout) this.tabletLayout.findViewById(R.id.preview_dialog_frame);
        if (this.innerWidget != null)
        {
            // The listener must come off the old widget's sharing view while innerWidget still
            // points to that widget.
            removeLayoutListener();
            previewFrame.removeView(this.innerWidget);
        }
        this.innerWidget = newWidget;
        // Added after innerWidget is assigned, because addLayoutListener reads the current widget.
        addLayoutListener();
        previewFrame.addView(this.innerWidget);
        this.innerWidget.setAppShareInnerWidgetListener(new SharingWidgetListener(this));
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Taking the widget out of the frame lets it be attached to another parent later.
        FrameLayout previewFrame = (FrameLayout) this.tabletLayout.findViewById(R.id.preview_dialog_frame);
        if (this.innerWidget != null)
        {
            removeLayoutListener();
        }
        previewFrame.removeView(this.innerWidget);
    }
    
    /**
     * API 16 renamed the removal method. Older releases use the deprecated name. Both act on the
     * current innerWidget's sharing view.
     */
    @TargetApi(16)
    final void removeLayoutListener()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            innerWidget.getSharingView().getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        }
        else
        {
            innerWidget.getSharingView().getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
        }
    }
    
    final void addLayoutListener()
    {
        innerWidget.getSharingView().getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    public final void pauseSharing()
    {
        if (this.innerWidget != null)
        {
            this.innerWidget.pauseSharing();
            // The pause overlay shows only off LEFT, since refreshSharingState resumes sharing at
            // LEFT.
            if (this.location != LocationInParent.LEFT)
            {
                setPauseImageVisibility(View.VISIBLE);
            }
        }
        else
        {
            Logger2.warn("can't pause sharing, inner widget is null");
        }
    }

    final void setPauseImageVisibility(int visibility)
    {
        this.tabletLayout.findViewById(R.id.pause_image_layout).setVisibility(visibility);
    }

    public final void resumeSharing()
    {
        // Resuming happens only at LEFT, which then also hides the pause overlay.
        if (this.location == LocationInParent.LEFT)
        {
            this.innerWidget.resumeSharing();
            setPauseImageVisibility(View.GONE);
        }
    }

    @Override
    public String toString()
    {
        return TAG;
    }
}
