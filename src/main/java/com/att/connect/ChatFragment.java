/*
 * Hosts a pager of chat threads and keeps the entry footer, title, clear item, status bar and
 * audio button matched to the selected participant. onCreate makes sure a conversation exists for
 * the uid in the arguments. onCreateView builds the pager adapter and wires the text watcher and
 * send listener. onResume and onPause add and remove the same listeners and presenter mode. Engine
 * callbacks are filtered by isAdded and pushed to the main thread through small Runnables. Only
 * user swipes, detected through pageScrollState, switch participantUid from the pager side.
 */
package com.att.connect;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.att.connect.connection.ConnectionListener;
import com.att.connect.widgets.BaseChatActivityLayout;
import com.att.log.Logger2;
import com.att.util.CallUiUtils;
import com.att.util.UiHelper;

import engine.com.att.connect.Conversation;
import engine.com.att.connect.ConversationManager;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ParticipantListener;
import engine.com.att.connect.callcontrol.SpeedDialFactory;

/**
 * This is the fragment for a chat pager with different threads. Displaying one thread at a time.
 */
final public class ChatFragment extends Fragment implements ViewPager.OnPageChangeListener,
                                                            ChatThreadFragment.OnUidSelectedListener,
                                                            ParticipantListener {

    /**
     * Participant uid for which the chat panel displays current thread.
     */
    int participantUid;
    /**
     * Display name of participant for which the chat panel shows current thread.
     */
    private String displayName;

    /** Holder and parent for chat thread components. */
    BaseChatActivityLayout chatLayout;
    /** The adapter for the layout component. */
    private ChatPagerAdapter pagerAdapter;

    /**
     * Last pager scroll state from onPageScrollStateChanged, or -1 when no user scroll is pending;
     * selectCurrentChat, setConversation and onPageSelected reset it to -1 so only a page change
     * preceded by a scroll state change counts as a swipe.
     */
    private int pageScrollState = -1;

    /**
     * Process-wide controller taken from InstanceHolder in onCreate; every engine call below goes
     * through it, so it is null before onCreate.
     */
    private ConnectController chatEngine;

    /**
     * Created once in onCreate, added to the speed-dial listeners in onResume and removed in
     * onPause, so it only sees connection events while resumed.
     */
    private ConnectionListener conversationListener;

    /**
     * Null until onCreateOptionsMenu runs, which updateClearMenuItem checks for.
     */
    private MenuItem clearMenuItem;

    /** Possible conditions for editable input field. */
    public enum SendState {
        /**
         * Returned while the engine state machine is in a cancelable state; ChatStateRunnable
         * leaves the footer untouched for it.
         */
        UNKNOWN,
        /**
         * The only state for which the message entry footer is shown.
         */
        CAN_SEND,
        /**
         * Chosen when the active participant can control, or lacks the flag for the partner's uid.
         */
        CANNOT_SEND_CHAT,
        /**
         * Chosen when the partner can no longer be found; this is checked before any permission.
         */
        USER_LEFT;
    }

    /**
     * Needs arguments holding the display name and uid extras and a host that is an
     * AppCompatActivity; a missing uid reads as 0, the Bundle.getInt default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        chatEngine = ConnectController.InstanceHolder.instance;

        displayName = getArguments().getString("com.att.connect.intent.extra.DISPLAY_NAME");
        participantUid = getArguments().getInt("com.att.connect.intent.extra.UID");
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(displayName);
        }

        // Create a conversation with this participant unless one exists already.
        int selfUid = chatEngine.participantManager.getActiveParticipant().getId();
        ConversationManager conversationManager = chatEngine.conversationManager;
        // Checking first means reopening a chat with the same uid reuses its notes instead of
        // adding a second conversation.
        if (conversationManager.findConversation(participantUid) == null) {
            Conversation conversation = new Conversation(participantUid, selfUid);
            conversationManager.conversations.sorted = true;
            conversationManager.conversations.addElement(conversation);
        }
        conversationListener = new ChatFragmentCallback(this);
    }

    /**
     * Locks rotation to sensor portrait on phones and sensor landscape otherwise, then raises the
     * keyboard if the current thread is empty and writable.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (CallUiUtils.isPhone()) {
            getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        showKeyboardIfEmpty();
    }

    /**
     * Hides the soft keyboard from whichever view holds focus; each step is null-checked because
     * the activity, its window or the focus may already be gone.
     */
    @Override
    public void onStop() {
        super.onStop();
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View currentFocus = window.getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Mirrors onResume: clears pending notes for the uid, detaches the pager adapter, participant
     * listener and connection listener, and leaves presenter mode; pagerAdapter comes from
     * onCreateView, so the view must have been created.
     */
    @Override
    public void onPause() {
        super.onPause();
        chatEngine.clearNotes(participantUid);
        pagerAdapter.unregisterListener();
        chatEngine.resetPresenterMode();
        chatEngine.removeParticipantListener(this);
        SpeedDialFactory.create().removeListener(conversationListener);
    }

    /**
     * Creates the pager adapter that onResume, onPause and onDestroy rely on, and routes page
     * changes, text edits and send clicks to this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        // Inflated with a null parent, so the root's XML layout parameters are not resolved
        // against the container.
        chatLayout = (BaseChatActivityLayout) inflater.inflate(R.layout.chat_thread_activity, null);

        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(displayName);
        }

        pagerAdapter = new ChatPagerAdapter(activity, this);
        pagerAdapter.listener = this;

        chatLayout.setChatAdapter(pagerAdapter);
        chatLayout.setOnChatPageChangeListener(this);
        chatLayout.addMessageTextChangedListener(new ChatTextWatcher(this));
        chatLayout.sendButtonSetOnClickListener(new SendClickListener(this));

        // Devices that are not phones keep the window's current soft input mode.
        if (CallUiUtils.isPhone()) {
            // On phones, default is to have the keyboard visible.
            // This should only be the case if an empty chat thread is presented as first thread.
            if (getSendState() == SendState.CAN_SEND &&
                    chatEngine.getConversation(participantUid).notes.size() <= 0) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                // Any state other than CAN_SEND, or a thread that already has notes, ends up here
                // with the keyboard hidden.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }

        // Explicitly invalidate the options menu.
        getActivity().supportInvalidateOptionsMenu();

        return chatLayout;
    }

    /**
     * Returning true marks the item as consumed so it is not handled again further up.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Logger2.debug("Menu item clicked: " + item.getTitle());

        switch (item.getItemId()) {

            case android.R.id.home:
                getActivity().onBackPressed();
                return true;

            case R.id.clear_thread:
                clearThread();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // chatLayout is null until onCreateView, and the menu can be prepared earlier; the
        // invalidate at the end of onCreateView brings this back once the layout exists.
        if (chatLayout != null) {
            chatLayout.setMenu(menu);
            chatLayout.updateStatusBar(chatEngine.getParticipantCount(), chatEngine.getSpeakerInfo(), chatEngine.isModeratorRole());
            updateAudioButton();
        }
    }

    /**
     * Keeps the clear item so its visibility can change later without the Menu, and sets its first
     * visibility right away.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.chat_thread_menu, menu);
        clearMenuItem = menu.findItem(R.id.clear_thread);
        updateClearMenuItem();
    }
    
    /**
     * Shows the clear item only when a conversation exists for participantUid and has at least one
     * note; after clearThread empties it the item hides. Page changes, resume and the pager
     * refresh tasks call this, so both null checks matter.
     */
    final void updateClearMenuItem() {
        if (chatEngine != null && clearMenuItem != null) {
            Conversation conversation = chatEngine.getConversation(participantUid);
            clearMenuItem.setVisible(conversation != null && conversation.notes.size() > 0);
        }
    }

    /**
     * Expects a conversation for participantUid; the clear item that leads here is visible only
     * when one exists with notes.
     */
    private void clearThread() {
        Conversation conversation = chatEngine.getConversation(participantUid);
        conversation.clearNotes();
        updateClearMenuItem();
    }

    /**
     * Registers the pager adapter on its store, enters presenter mode for the uid, clears its
     * pending notes and subscribes to participant and connection events, each undone in onPause.
     * The pager is then notified so it rebuilds pages from current conversations, followed by
     * footer, audio button, status bar and clear item.
     */
    @Override
    public void onResume() {
        super.onResume();
        pagerAdapter.store.addConversationListener(pagerAdapter);
        chatEngine.setPresenterMode(participantUid);
        chatEngine.clearNotes(participantUid);
        chatEngine.addParticipantListener(this);
        pagerAdapter.notifyDataSetChanged();
        SpeedDialFactory.create().addListener(conversationListener);
        refreshEditTextState();
        updateAudioButton();
        updateStatusBar();
        updateClearMenuItem();
    }
    
    /**
     * Animates to the page containing the selected chat.
     */
    private void selectCurrentChat() {
        // Programmatic move: pageScrollState goes to -1 before setCurrentChat, so the resulting
        // onPageSelected returns early and leaves participantUid alone.
        int pos = pagerAdapter.indexOfUid(participantUid);
        pageScrollState = -1;
        chatLayout.setCurrentChat(pos);
    }

    /**
     * Switch to different participant
     */
    public void setConversation(int participantUid, String displayName) {
        // Both fields change before the page lookup so indexOfUid finds the new participant; the
        // -1 reset keeps onPageSelected from treating the jump as a swipe.
        this.displayName = displayName;
        this.participantUid = participantUid;
        int pos = pagerAdapter.indexOfUid(this.participantUid);
        pageScrollState = -1;
        chatLayout.setCurrentChat(pos);
    }

    /**
     * Refresh chat state from main thread.
     */
    private void refreshEditTextState() {
        // Engine callbacks call this, so the check is sent through runOnUiThread, which runs it at
        // once on the main thread and queues it otherwise; without an activity nothing happens.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ChatStateRunnable(this));
        }
    }

    /**
     * shows warning in footer view instead of entry field.
     *
     * @param warning Resource of warning string
     */
    void showSendWarning(int warning) {
        UiHelper.setAdjustResize(getActivity());
        chatLayout.showWarning(warning);
    }

    /**
     * Checks read-only state for this chat session.
     *
     * @return the state of the message entry field for this chat session
     */
    final SendState getSendState() {
        // Checks run in order and the first match wins. Example: while the state machine is
        // cancelable the result is UNKNOWN even if the partner left; otherwise a partner that
        // findParticipant reports as null gives USER_LEFT before permissions are looked at.
        if (chatEngine.stateMachine.currentState.isCancelable()) {
            return SendState.UNKNOWN;
        }
        Participant participant = chatEngine.participantManager.getActiveParticipant();
        Participant other = chatEngine.findParticipant(participantUid);
        if (other.isNull()) {
            return SendState.USER_LEFT;
        } else if (participant.canControl() || !participant.hasFlag(participantUid)) {
            // Sending needs both: the active participant must not control and must have the flag
            // for the partner's uid.
            return SendState.CANNOT_SEND_CHAT;
        }
        return SendState.CAN_SEND;
    }

    /**
     * Both roster events refresh only the status bar, posted to the main thread.
     */
    @Override
    public void onRosterReady() {
        refreshStatusBar();
    }

    @Override
    public void onRosterClear() {
        refreshStatusBar();
    }

    /**
     * Refresh status bar from main thread.
     */
    private void refreshStatusBar() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new StatusBarRunnable(this));
        }
    }

    /**
     * Must run on the main thread after onCreateView; StatusBarRunnable calls it only while the
     * fragment is added.
     */
    final void updateStatusBar() {
        chatLayout.updateStatusBar(chatEngine.getParticipantCount(), chatEngine.getSpeakerInfo(), chatEngine.isModeratorRole());
    }

    @Override
    public void onParticipantJoined(Participant participant) {
        new StringBuilder("participant=").append(participant);
        // Callbacks can arrive after the fragment is detached, when getActivity returns null, so
        // they are dropped here.
        if (!isAdded()) {
            Logger2.warn("onParticipantChangeListParticipant was called while chatFragment is not added to activity. ignoring.");
            return;
        }
        refreshEditTextState();
        refreshStatusBar();
    }

    /**
     * A departure can turn the state into USER_LEFT, so footer, keyboard, status bar and audio
     * button are all refreshed.
     */
    @Override
    public void onParticipantLeft(Participant participant) {
        if (!isAdded()) {
            Logger2.warn("onParticipantChangeMe was called while chatFragment is not added to activity. ignoring.");
            return;
        }
        refreshEditTextState();
        showKeyboardIfEmpty();
        refreshStatusBar();
        refreshAudioButton();
    }

    /**
     * Posts the audio refresh to the main thread; used by the connection callback and by
     * participant departures.
     */
    final void refreshAudioButton() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new AudioButtonRunnable2(this));
        }
    }

    /**
     * For updates and changes only the footer state is refreshed.
     */
    @Override
    public void onParticipantUpdated(Participant participant) {
        new StringBuilder("participant=").append(participant);
        if (!isAdded()) {
            Logger2.warn("onListParticipantAdded was called while chatFragment is not added to activity. ignoring.");
            return;
        }
        refreshEditTextState();
    }

    @Override
    public void onParticipantChanged(Participant participant) {
        new StringBuilder("participant=").append(participant);
        if (!isAdded()) {
            Logger2.warn("onListParticipantAdded was called while chatFragment is not added to activity. ignoring.");
            return;
        }
        refreshEditTextState();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any value stored here other than -1 marks the next onPageSelected as user driven.
        pageScrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Handles pages selected by user scroll only. Programmatic page changes reset the scroll
     * state beforehand and are ignored here.
     */
    @Override
    public void onPageSelected(int position) {
        // Runs for every page change, programmatic ones included, before the swipe filter below.
        updateClearMenuItem();

        if (pageScrollState == -1) {
            return;
        }

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        Conversation[] conversations = chatEngine.conversationManager.getConversations();
        // Relies on pager position matching the index in getConversations(); swiping to page 2
        // makes conversations[2] the current thread.
        Conversation conversation = conversations[position];
        
        // A conversation without a participant gets the title Unknown.
        displayName = (conversation.participant == null) ? "Unknown"
                : conversation.participant.getDisplayName();
        participantUid = conversation.uid;
        
        AppCompatActivity actionBarActivity = (AppCompatActivity) activity;
        ActionBar actionBar = actionBarActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(displayName);
        }

        chatEngine.setPresenterMode(participantUid);
        chatEngine.clearNotes(participantUid);
        refreshEditTextState();
        participantUid = conversation.uid;
        chatEngine.setPresenterMode(participantUid);
        refreshEditTextState();
        showKeyboardIfEmpty();
        // Back to -1, so the next selection needs a new scroll state change to count as a swipe.
        pageScrollState = -1;
    }
    
    /**
     * Raises the keyboard implicitly only when sending is allowed, the current conversation exists
     * with zero notes and some view holds focus; otherwise nothing happens.
     */
    private void showKeyboardIfEmpty() {
        if (getSendState() == SendState.CAN_SEND) {
            Conversation conversation = chatEngine.getConversation(participantUid);
            if (conversation != null && conversation.notes.size() == 0) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        View currentFocus = window.getCurrentFocus();
                        if (currentFocus != null) {
                            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .showSoftInput(currentFocus, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates audio state.
     */
    final void updateAudioButton() {
        // Hands the active participant's audio type to the layout; needs chatLayout, so it cannot
        // run before onCreateView.
        int state = chatEngine.participantManager.getActiveParticipant().getAudioType();
        chatLayout.setAudioButton(state);
    }

    /**
     * Detaches pager listeners, drops every conversation that still has zero notes, such as one
     * onCreate added and never used, then leaves presenter mode.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pagerAdapter.unregisterListener();
        chatLayout.setOnChatPageChangeListener(null);
        Conversation[] conversations = chatEngine.conversationManager.getConversations();
        for (Conversation conversation : conversations) {
            if (conversation.notes.size() > 0) {
                continue;
            }
            // Drop conversations without notes and tell the listeners.
            ConversationManager conversationManager = chatEngine.conversationManager;
            // Notices go out only when removeElement reports a removal: the manager's change
            // notice, each registered listener, then the single listener field. With three
            // conversations of which one has notes, two removals happen, each with its own round
            // of callbacks.
            if (conversationManager.conversations.removeElement(conversation)) {
                conversationManager.notifyChanged();
                for (int i = 0; i < conversationManager.listeners.size(); i++) {
                    conversationManager.listeners.get(i).onConversationRemoved(conversation);
                }
                conversationManager.listener.onConversationRemoved(conversation);
            }
        }
        chatEngine.resetPresenterMode();
    }

    /**
     * Chat thread fragment is loaded or reloaded.
     *
     * @param uid UID of the participant for the selected thread.
     */
    @Override
    public void onUidSelected(int uid) {
        // Centers the pager on this fragment's participantUid whenever a thread page resumes;
        // ChatThreadFragment calls this from onResume.
        selectCurrentChat();
    }

    @Override
    public String toString() {
        return "ChatFragment";
    }
}
