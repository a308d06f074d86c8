/*
 * Tablet online-meeting layout with a main area, a right pane split into top and bottom fragment
 * containers, and an action bar holding the audio item and the status bar. onFinishInflate looks
 * up the views and gives the right top and right bottom title bars mirrored toggle commands.
 * onInflated then configures each fragment as it is inflated, attaching the video view and sharing
 * widget set earlier through setLmiView and setSharingInnerWidget. Full-screen mode hides the
 * right pane and records the choice in the inherited isInFullScreen. The menu can arrive after
 * inflation, so the audio item lookup is retried in setMenu and setAudioButton.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.att.log.Logger2;
import com.att.connect.AppSharingUpFragment;
import com.att.connect.OnlineFragment;
import com.att.connect.R;
import com.att.connect.VideoFragment;
import com.att.connect.commands.ToggleViewCommand;
import com.mibevo.LmiDeviceManager.LmiDeviceManagerView;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.Participant;
import engine.com.att.connect.command.Command;

public class TabletOnlineLayout extends BaseOnlineLayout {
    Command moveInLayoutCommand;
    private View rightTopFragmentContainer;
    private View rightBottomFragmentContainer;
    private FragmentTitleBarWidget rightFragmentTitleBarWidget;
    private FragmentTitleBarWidget leftFragmentTitleBarWidget;
    private SearchableTitleBarWidget rightSearchableTitleBarWidget;
    private View plFrame;
    private View rightPanel;
    private View verticalSeparator;

    private MenuItem audioMenuItem;
    private SharingInnerWidget sharingInnerWidget;

    public TabletOnlineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        plFrame = findViewById(R.id.participant_tab_fragment);
        rightTopFragmentContainer = findViewById(R.id.top_fragment_container);
        rightBottomFragmentContainer = findViewById(R.id.bottom_fragment_container);
        verticalSeparator = findViewById(R.id.vertical_separator_line);
        rightFragmentTitleBarWidget = (FragmentTitleBarWidget) findViewById(R.id.fragment_right_top_title_bar_id);
        leftFragmentTitleBarWidget = (FragmentTitleBarWidget) findViewById(R.id.fragment_left_title_bar_id);
        // The left title bar starts hidden; showLeftTitleBar shows it for left-chat fragments.
        leftFragmentTitleBarWidget.setVisibility(GONE);

        rightSearchableTitleBarWidget = (SearchableTitleBarWidget) findViewById(R.id.fragment_right_bottom_title_bar_id);

        // Each title bar's command takes its own container plus the opposite title bar and
        // container, so the two right panes are wired symmetrically.
        rightSearchableTitleBarWidget.command = new ToggleViewCommand(rightBottomFragmentContainer, rightFragmentTitleBarWidget, rightTopFragmentContainer);
        rightFragmentTitleBarWidget.command = new ToggleViewCommand(rightTopFragmentContainer, rightSearchableTitleBarWidget, rightBottomFragmentContainer);
        rightPanel = findViewById(R.id.online_right_pane);

        // Returns false if no options menu is set yet; setMenu and setAudioButton try again later.
        initAudioMenuItem();

    }

    @Override
    public void hideShowRightPane(ImageButton fullScreenButton) {
        // A visible separator means the right pane is shown, so this toggles: a shown pane
        // switches to full screen and a hidden one comes back, and the button icon then matches
        // the new state.
        isInFullScreen = (verticalSeparator.getVisibility() != GONE);
        setRightPaneVisibility(isInFullScreen);

        fullScreenButton.setImageResource(isInFullScreen ? R.drawable.full_screen_on_selector : R.drawable.full_screen_selector);
    }

    @Override
    public void onInflated(OnlineFragment fragment) {
        // The right top title bar's left button gets a MoveInLayoutClickListener on every
        // inflation; setEnableSwitchViewButton enables or disables that same button.
        rightFragmentTitleBarWidget.setLeftButtonOnClickListener(new MoveInLayoutClickListener(this));

        if (fragment.getLocationInParent() == OnlineFragment.LocationInParent.TOP) {
            fragment.setTitleBarVisible(false, rightFragmentTitleBarWidget);
        } else if (fragment.getLocationInParent() == OnlineFragment.LocationInParent.LEFT_CHAT) {
            showLeftTitleBar(fragment, true);
        }

        // Video fragments receive the view stored by setLmiView, so that call has to come first.
        if (fragment instanceof VideoFragment) {
            VideoFragment videoFragment = (VideoFragment) fragment;
            videoFragment.videoLayout.addLmiView(lmiView);
        }

        if (fragment instanceof AppSharingUpFragment) {
            // The sharing widget has to be set through setSharingInnerWidget before the fragment
            // inflates; otherwise only a debug log is written.
            if (sharingInnerWidget != null) {
                ((AppSharingUpFragment) fragment).setInnerWidget(sharingInnerWidget);
            } else {
                Logger2.d("sharing widget is null! ");
            }
        }
    }

    @Override
    public SearchView getParticipantSearchView() {
        return rightSearchableTitleBarWidget.getSearchView();
    }

    @Override
    public View getParticipantTitleView() {
        return rightSearchableTitleBarWidget.getTitleView();
    }

    @Override
    public void setEnableLeftButton(boolean isEnable) {
        leftFragmentTitleBarWidget.setEnableLeftButton(isEnable);
    }

    @Override
    public void setRightTopPaneVisibility(boolean isVisible, boolean isParticipantSearchEnabled) {
        // When showing, nothing changes if participant search is on, or if the top container is
        // already gone while its title bar is visible; hiding always hides both.
        if (isVisible) {
            if (!isParticipantSearchEnabled && ((rightTopFragmentContainer.getVisibility() != GONE)
                    || rightFragmentTitleBarWidget.getVisibility() != View.VISIBLE)) {
                rightTopFragmentContainer.setVisibility(View.VISIBLE);
                rightFragmentTitleBarWidget.setVisibility(View.VISIBLE);
            }
        } else {
            rightTopFragmentContainer.setVisibility(View.GONE);
            rightFragmentTitleBarWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightPaneVisibility(boolean isFullScreen) {
        // In chat view only the chat view is toggled, otherwise the right panel and the
        // participant frame; the separator always follows, and hideShowRightPane reads it on the
        // next toggle.
        final int panelStatus = isFullScreen ? View.GONE : View.VISIBLE;
        isInFullScreen = (panelStatus == View.GONE);
        if (isInChatView()) {
            findViewById(R.id.chat).setVisibility(panelStatus);
        } else {
            rightPanel.setVisibility(panelStatus);
            plFrame.setVisibility(panelStatus);
        }
        verticalSeparator.setVisibility(panelStatus);
    }

    @Override
    public void refreshRightPaneVisibility() {
        // Re-applies the stored isInFullScreen to whichever views the current chat or non-chat
        // state selects.
        setRightPaneVisibility(isInFullScreen);
    }

    @Override
    public void setMoveInLayoutCommand(Command moveInLayoutCommand) {
        this.moveInLayoutCommand = moveInLayoutCommand;
    }

    @Override
    public void setMenu(Menu menu) {
        super.setMenu(menu);
        // initAudioMenuItem reads getOptionsMenu(), so it runs after super.setMenu; the icon is
        // then synced to the active participant's audio type when there is an active participant.
        if (initAudioMenuItem()) {
            final Participant activeParticipant = ConnectController.InstanceHolder.instance.participantManager.getActiveParticipant();

            if (activeParticipant != null) {
                setAudioButton(activeParticipant.getAudioType());
            }
        }

        View statusBarWiget = MenuItemCompat.getActionView(menu.findItem(R.id.status_bar));
        // The status bar is the action view of the status_bar menu item, and it is filled at once
        // with the controller's participant count, speaker info and recording state.
        statusBar = (StatusBarWidget) statusBarWiget;

        final ConnectController conversationManager = ConnectController.InstanceHolder.instance;
        updateStatusBar(conversationManager.getParticipantCount(), conversationManager.getSpeakerInfo(), conversationManager.isRecording());
    }

    private boolean initAudioMenuItem() {
        Menu menu = getOptionsMenu();
        if (menu == null) {
            return false;
        }

        audioMenuItem = menu.findItem(R.id.equalizer_item_id);

        return true;
    }

    @Override
    public void disableAudioButton() {
        // Shows the no-audio icon by passing 1; the item stays enabled, because setAudioButton
        // always enables it.
        setAudioButton(1);
    }

    @Override
    public void setAudioButton(int audioInt) {
        // Looks up the menu item lazily; without an options menu the call does nothing.
        if (audioMenuItem == null) {
            if (!initAudioMenuItem()) {
                return;
            }
        }

        audioMenuItem.setEnabled(true);

        // Audio types map to icons: 0 and 1 no audio, 2 mic off, 3 muted and locked, 4 and 5 mic
        // on; any other value only logs, keeping the previous icon while the item is still
        // enabled.
        switch (audioInt) {
            case 0:
            case 1: {
                audioMenuItem.setIcon(R.drawable.action_bar_mic_no_audio);
                break;
            }
            case 2: {
                audioMenuItem.setIcon(R.drawable.action_bar_mic_off);
                break;
            }
            case 3: {
                audioMenuItem.setIcon(R.drawable.action_bar_mic_mute_and_lock);
                break;
            }
            case 4:
            case 5: {
                audioMenuItem.setIcon(R.drawable.action_bar_mic_on);
                break;
            }
            default: {
                Logger2.d(" unattended audio status");
                break;
            }
        }
    }

    @Override
    public void showRightTopTitleBar(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        rightFragmentTitleBarWidget.setVisibility(visibility);
    }

    @Override
    public void showLeftTitleBar(OnlineFragment fragment, boolean show) {
        if (show) {
            fragment.setTitleBarVisible(true, leftFragmentTitleBarWidget);
            leftFragmentTitleBarWidget.setVisibility(View.VISIBLE);
        } else {
            leftFragmentTitleBarWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRightBottomTitleBar(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        rightSearchableTitleBarWidget.setVisibility(visibility);
    }

    @Override
    public void setChatBackground(int chatBackgroundID) {
        // The argument goes to setBackgroundColor, so it is applied as an ARGB color value.
        rightBottomFragmentContainer.setBackgroundColor(chatBackgroundID);
    }

    @Override
    public void changeUIOnSearch(boolean isSearch) {
        // Search shows the bottom container and hides the top one with its title bar; leaving
        // search restores the top only when a conversation exists, and otherwise changes nothing.
        if (isSearch) {
            if (rightBottomFragmentContainer.getVisibility() != View.VISIBLE) {
                rightBottomFragmentContainer.setVisibility(View.VISIBLE);
            }
            rightTopFragmentContainer.setVisibility(View.GONE);
            rightFragmentTitleBarWidget.setVisibility(View.GONE);
        } else if (ConnectController.InstanceHolder.instance.hasConversation()) {
            rightTopFragmentContainer.setVisibility(View.VISIBLE);
            rightFragmentTitleBarWidget.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showVideoSendIndication() {
    }

    @Override
    public void hideVideoSendIndication() {
    }

    @Override
    public void setLmiView(LmiDeviceManagerView view) {
        // Keeps this layout and the engine on the same video view.
        lmiView = view;
        ConnectController.InstanceHolder.instance.setDeviceView(view);
    }

    @Override
    public void setSharingInnerWidget(SharingInnerWidget widget) {
        sharingInnerWidget = widget;
    }

    @Override
    public SharingInnerWidget getSharingInnerWidget() {
        return sharingInnerWidget;
    }

    @Override
    public void setEnableSwitchViewButton(boolean isEnable) {
        // This is the same button that onInflated wires to MoveInLayoutClickListener.
        rightFragmentTitleBarWidget.setEnableLeftButton(isEnable);
    }


}
