/*
 * Container fragment that shows one of two child fragments in R.id.wbMain, the whiteboard viewer
 * or the app sharing up fragment, chosen on resume from SharingController's mode, and a no-items
 * view when neither is shown. It forwards the OnlineFragment and StateListener calls it receives
 * to whichever child is current and otherwise handles them itself, for instance by setting up the
 * title bar for the empty state. Options menu creation and item handling go to the viewer child,
 * while the exit item is handled here. While started it listens to participant changes only to
 * refresh the emoticon menu icon, and it sets the screen orientation whenever it becomes visible.
 */
package com.att.connect;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.att.appsharing.control.SharingController;
import com.att.connect.widgets.FragmentTitleBarWidget;
import com.att.connect.widgets.NoItemsView;
import com.att.connect.widgets.SharingInnerWidget;
import com.att.log.Logger2;
import com.att.util.CallUiUtils;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ParticipantListener;

import java.lang.reflect.Field;

public class WhiteboardFragment extends Fragment implements OnlineFragment, StateListener, ParticipantListener {

    /**
     * Set by showFragment and nulled by hideFragment; every forwarding method checks it, and the
     * casts to StateListener and Fragment need the child to implement both.
     */
    OnlineFragment currentFragment;

    NoItemsView noItemsView;

    OnlineActivityHost parentCallback;

    /**
     * Starts as LEFT and is copied into each child when it is shown.
     */
    LocationInParent locationInParent = LocationInParent.LEFT;

    private View rootView;

    private MenuItem emoticonMenuItem;

    final ConnectController sessionManager = ConnectController.InstanceHolder.instance;

    /**
     * Both children are created once with this fragment and reused on each show, so their Java
     * fields outlive a hide and show.
     */
    WhiteboardFragment2 downFragment = new WhiteboardFragment2();

    AppSharingUpFragment upFragment = new AppSharingUpFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu creation always goes to the viewer child, whichever child is on screen.
        super.onCreateOptionsMenu(menu, inflater);
        if (downFragment != null) {
            downFragment.onCreateOptionsMenu(menu, inflater);
        }

        // The emoticon item is looked up after downFragment has inflated its menu items.
        emoticonMenuItem = menu.findItem(R.id.emoticon);
        CallUiUtils.updateEmoticonIcon(emoticonMenuItem);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Exit is handled here, and the item is still passed to downFragment, whose answer is
        // returned.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.whiteboard_exit_conference_action_id:
                ((OnlineActivity) getActivity()).exitConference();
                break;
            default:
                break;
        }
        if (downFragment != null) {
            return downFragment.onOptionsItemSelected(item);
        } else {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.whiteboard_container, null, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        sessionManager.addParticipantListener(this);
    }

    /**
     * Only a visible fragment changes the orientation: sensor landscape on tablets, the user's
     * setting elsewhere.
     */
    private void applyOrientation(boolean hidden) {
        if (!hidden) {
            if (CallUiUtils.isTablet()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        sessionManager.removeParticipantListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        CallUiUtils.updateEmoticonIconAsync(getActivity(), emoticonMenuItem);
        SharingController controller = SharingController.getInstance();
        // DOWN shows the viewer and UP the sharing child; any other mode leaves the current child
        // in place.
        if (controller.mode == SharingController.SessionMode.DOWN) {
            showFragment(downFragment);
        }
        if (controller.mode == SharingController.SessionMode.UP) {
            showFragment(upFragment);
        }
        // Applied after the child is shown, and skipped while this fragment is hidden.
        applyOrientation(isHidden());
    }

    @Override
    public final void onParticipantLeft(final Participant removed) {
        // Only a departure refreshes the emoticon icon; the other roster callbacks do nothing.
        CallUiUtils.updateEmoticonIconAsync(getActivity(), emoticonMenuItem);
    }

    @Override
    public final void onParticipantJoined(final Participant added) {
    }

    @Override
    public final void onParticipantUpdated(final Participant participant) {
    }

    @Override
    public final void onRosterReady() {
    }

    @Override
    public final void onRosterClear() {
    }

    @Override
    public final void onParticipantChanged(final Participant changed) {
    }

    final void hideFragment(final Fragment fragment) {
        // The no-items view comes back only once the view exists, and currentFragment is cleared
        // even when the child was never added.
        if (rootView != null)
            noItemsView.setVisibility(View.VISIBLE);
        currentFragment = null;
        if (fragment.isAdded()) {
            FragmentManager manager = getChildFragmentManager();
            new StringBuilder("hideFragment. using child fragment manager: ").append(manager).append(" , myActivity=").append(getActivity())
                    .append(", isAdded=").append(isAdded());
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(fragment);
            if (getActivity() != null) {
                try {
                    // commitAllowingStateLoss avoids the IllegalStateException a plain commit
                    // throws after state is saved, and executePendingTransactions applies the
                    // removal at once so isAdded is current on the next call; failures are only
                    // logged.
                    ft.commitAllowingStateLoss();
                    getChildFragmentManager().executePendingTransactions();
                } catch (Exception ex) {
                    Logger2.exception(ex, "can't hide fragment, WB has no activity attached.");
                }
            } else {
                Logger2.warn("can't hide fragment, WB has no activity attached.");
            }
        }
    }

    final void showFragment(final Fragment fragment) {
        if (rootView != null)
            rootView.findViewById(R.id.no_items).setVisibility(View.GONE);
        // An already added child is left as is, and currentFragment is not reassigned.
        if (!fragment.isAdded()) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // replace drops whatever child wbMain holds, so switching between the two children
            // needs no separate hide.
            ft.replace(R.id.wbMain, fragment);
            currentFragment = (OnlineFragment) fragment;
            // Callback and location are handed over before the commit, so they are in place when
            // the transaction runs the child's lifecycle.
            currentFragment.setCallback(parentCallback);
            currentFragment.setLocationInParent(locationInParent);
            if (getActivity() != null) {
                try {
                    ft.commitAllowingStateLoss();
                    getChildFragmentManager().executePendingTransactions();
                } catch (Exception ex) {
                    Logger2.exception(ex, "can't show fragment, WB has no activity attached.");
                }
            } else {
                Logger2.warn("can't show fragment, WB has no activity attached.");
            }
        }
    }

    @Override
    public final void setLocationInParent(LocationInParent location) {
        if (currentFragment != null) {
            currentFragment.setLocationInParent(location);
        }
        // Stored even with no child, so the next child shown gets it.
        locationInParent = location;
    }

    @Override
    public final LocationInParent getLocationInParent() {
        return locationInParent;
    }

    @Override
    public final void setCallback(OnlineActivityHost callback) {
        parentCallback = callback;
    }

    @Override
    public final void setClickListener(View.OnClickListener listener) {
        Logger2.error("method setFullScreenOnClickListener is not implemented for the class " + toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.noItemsView = (NoItemsView) rootView.findViewById(R.id.no_items);
        // Phones and the LEFT location get the full-size image; tablets in other locations get the
        // small one.
        noItemsView.setImage(CallUiUtils.isPhone() ? R.drawable.wb_no_content
                : locationInParent == LocationInParent.LEFT ? R.drawable.wb_no_content : R.drawable.wb_no_content_small);

        // With no child yet and a host set, the host is asked to show this fragment.
        if (currentFragment == null && parentCallback != null) {
            parentCallback.showFragment(this);
        }
    }

    @Override
    public final void setTitleBarVisible(boolean isPeopleCallFragment, final FragmentTitleBarWidget titleView) {
        if (titleView == null) {
            Logger2.error("titleBarWidget is null");
            return;
        }
        // A current child sets up the title bar itself; otherwise the bar shows the whiteboard
        // title with the right button disabled and its listener removed.
        if (currentFragment != null) {
            currentFragment.setTitleBarVisible(isPeopleCallFragment, titleView);
        } else {
            titleView.setTitle(getString(R.string.whiteboard));
            titleView.setRightButtonEnabled(false);
            titleView.setRightButtonOnClickListener(null);
            // At TOP the left button switches panels; elsewhere it is only disabled, and the bar
            // made visible, for the people call fragment. The right button's image is set in every
            // case.
            if (locationInParent == LocationInParent.TOP) {
                titleView.setLeftButtonBackground(R.drawable.switch_panels_selector);
                titleView.setEnableLeftButton(true);
            } else {
                if (isPeopleCallFragment) {
                    titleView.setEnableLeftButton(false);
                    titleView.setVisibility(View.VISIBLE);
                }
            }
            titleView.setRightButtonBackground(R.drawable.wb_full_snapshot_bar);
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (currentFragment != null)
            currentFragment.setEnabled(enabled);
    }

    @Override
    public final void update() {
        if (currentFragment != null)
            currentFragment.update();
    }

    @Override
    public final void onConnecting() {
        // The four connection callbacks reach a child only while one is current.
        if (currentFragment != null)
            ((StateListener) currentFragment).onConnecting();
    }

    @Override
    public final void onConnected() {
        if (currentFragment != null)
            ((StateListener) currentFragment).onConnected();
    }

    @Override
    public final void onDisconnecting() {
        if (currentFragment != null)
            ((StateListener) currentFragment).onDisconnecting();
    }

    @Override
    public final void onDisconnected() {
        if (currentFragment != null)
            ((StateListener) currentFragment).onDisconnected();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden state is passed on by calling the child's callback directly, then the
        // orientation is reapplied.
        if (currentFragment != null) {
            ((Fragment) currentFragment).onHiddenChanged(hidden);
        }
        applyOrientation(hidden);
    }

    public final void setAppShareListener(final SharingInnerWidget.IAppShareInnerWidgetListener listener) {
        // Set on the sharing child whether or not it is on screen, so it is already in place when
        // that child is shown.
        upFragment.innerWidgetListener = listener;
    }

    public final void releaseSharingHelper() {
        // Acts only while the sharing child is the current one.
        if (currentFragment == upFragment) {
            upFragment.refreshSharingState();
        }
    }

    @Override
    public String toString() {
        return "WhiteboardFragment";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child manager field after detach, so a
            // re-attached fragment builds a new one; if the field is missing or cannot be
            // accessed, the detach fails with a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    protected final void pauseMenu() {
        // Both menu hooks go to the viewer child even while it is not the one shown.
        downFragment.onSharingStarted();
    }

    protected final void resumeMenu() {
        downFragment.onSharingStopped();
    }

}
