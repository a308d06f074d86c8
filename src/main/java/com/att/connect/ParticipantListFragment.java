/*
 * Shows the conference's participants in a searchable list backed by ParticipantListAdapter, and
 * turns menu and context-menu choices into engine commands. Conference, conversation and
 * participant callbacks do not touch views directly: they post runnables through a Handler or
 * runOnUiThread, and those runnables refresh the adapter, title and muted footer. The conversation
 * listener is registered from onCreate to onDestroy, while the participant listener only runs from
 * onStart to onStop, so onResume resynchronises everything. Per-participant actions return through
 * onActivityResult as a string resource id and act on the participant field, which must already
 * hold the chosen participant.
 */
package com.att.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.att.log.Logger2;
import com.att.connect.commands.ConfirmationCommand;
import com.att.connect.commands.InviteByEmailCommand;
import com.att.connect.commands.IntentCommand;
import com.att.util.CallUiUtils;
import engine.com.att.connect.Conversation;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.ConversationListener;
import engine.com.att.connect.Note;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ParticipantListener;
import engine.com.att.connect.command.ParticipantIdCommand;
import engine.com.att.connect.command.ParticipantIntsCommand;
import engine.com.att.connect.command.ParticipantStateCommand;
import engine.com.att.connect.command.SetBooleanCommand;
import engine.com.att.connect.command.SetParticipantBooleanCommand;
import engine.com.att.connect.tcs.RenameRegistry;

/**
 * A fragment representing a list of Participants.
 */
public class ParticipantListFragment extends Fragment implements SearchView.OnQueryTextListener,
        AdapterView.OnItemClickListener, ReadyCheck, StateListener, ConversationListener, ParticipantListener {

    SearchView searchView;
    ImageView closeButton;
    private View noParticipantsContentSmall, noParticipantsContent;
    private View noMatchesView;
    TextView titleView;
    private View footerTextBottom;
    View footerView;
    /**
     * Shared controller singleton; the adapter is built directly on its
     * participantManager.participants collection.
     */
    final ConnectController conference = ConnectController.InstanceHolder.instance;
    ParticipantListAdapter adapter;
    ListView listView;
    /**
     * Target of every participant action handled in onActivityResult; each case except default
     * dereferences it without a null check.
     */
    Participant participant;
    /**
     * Created in onCreate, which runs on the main thread, so refreshList posts its runnables to
     * the UI thread in arrival order.
     */
    private Handler handler;
    /**
     * Assigned only in onCreateOptionsMenu and null until then; closeSearch calls setVisible on
     * it, which is reached only once the search view from the same method exists.
     */
    MenuItem emoticonItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter exists before onCreateView runs, so onCreateView can attach it at once.
        this.adapter = new ParticipantListAdapter(
                getActivity(), conference.participantManager.participants);
        setHasOptionsMenu(true);
        handler = new Handler();
        // Registered here rather than in onStart, so conversation updates keep reaching the
        // adapter while the fragment is stopped, until onDestroy removes the listener.
        conference.addConversationListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        conference.removeConversationListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        conference.addParticipantListener(this);
        // Re-locks the orientation on every start, not just the first.
        applyOrientation(false);
    }

    /**
     * When hidden is true nothing happens and the last requested orientation stays. Otherwise
     * tablets get sensor-driven landscape and everything else gets portrait.
     */
    private void applyOrientation(boolean hidden) {
        if (!hidden) {
            if (CallUiUtils.isTablet()) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Participant callbacks stop here, but refresh runnables already posted to the handler can
        // still run afterwards.
        conference.removeParticipantListener(this);
    }

    /**
     * Receives each Note forwarded by onNote; while noteListener is null, notes are dropped.
     */
    public interface NoteListener {
        void consumeNote(Note note);
    }

    NoteListener noteListener;

    @Override
    public void onResume() {
        super.onResume();
        CallUiUtils.updateEmoticonIconAsync(getActivity(), emoticonItem);
        // Participant events were not delivered while the fragment was stopped, so the empty
        // state, chat messages, participant list and title are all rebuilt here.
        updateEmptyState();
        adapter.setChatMessages(conference.conversationManager.getConversations());
        adapter.updateParticipants(conference.participantManager.participants);
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.participant_list_frame, null, false);
        listView = (ListView) v.findViewById(R.id.participant_list_view);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(this);

        footerView = inflater.inflate(R.layout.participant_footer_item, null, false);
        // The footer is added unselectable (isSelectable false) and always present at first;
        // updateFooter later removes or re-adds it depending on the mute state.
        listView.addFooterView(footerView, null, false);

        // On older Android versions addFooterView must be called before setAdapter, which is why
        // the footer is added first.
        listView.setAdapter(adapter);

        final View c = v.findViewById(R.id.empty_view);
        noParticipantsContent = c.findViewById(R.id.no_participants_content);
        noParticipantsContentSmall = c.findViewById(R.id.no_participants_content_small);
        // When the layout provides the small variant, the full content stays permanently gone and
        // setEmptyVisibility only toggles the small one.
        if (noParticipantsContentSmall != null) {
            noParticipantsContent.setVisibility(View.GONE);
        }
        noMatchesView = c.findViewById(R.id.no_matches_view);
        footerTextBottom = c.findViewById(R.id.footer_text_bottom_id);

        updateEmptyState();

        listView.setEmptyView(c);
        listView.setOnItemLongClickListener(new ParticipantLongClickListener(this));

        return v;
    }

    /**
     * The footer is shown only while the microphone is muted. Checking the footer count first
     * prevents adding it twice or removing one that is absent.
     */
    final void updateFooter() {
        final int footerCount = listView.getFooterViewsCount();
        if (conference.isMicMuted()) {
            if (footerCount == 0) {
                listView.addFooterView(footerView, null, false);
            }
        } else {
            if (footerCount > 0) {
                listView.removeFooterView(footerView);
            }
        }
    }

    //  SearchView.OnQueryTextListener methods
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The adapter filters first. Then the clear icon is toggled and UIController's action
        // callback, if set, is told to dismiss when the text becomes empty or confirm when it is
        // not. Returning false leaves default SearchView handling in place.
        adapter.onQueryTextChange(newText);
        // the x icon visibility
        if (newText.isEmpty()) {
            // closeButton is set in the same onCreateOptionsMenu call that registers this
            // listener, so it exists whenever query changes arrive.
            closeButton.setVisibility(View.GONE);
            final UIController r = UIController.getInstance();
            if (r.actionCallback != null) {
                r.actionCallback.onDismiss();
            }
        } else {
            closeButton.setVisibility(View.VISIBLE);
            final UIController r = UIController.getInstance();
            if (r.actionCallback != null) {
                r.actionCallback.onConfirm();
            }
        }
        return false;
    }

    @Override
    public final void onRosterClear() {
        // Clear passes true and ready passes false; the flag is handed unchanged to
        // ParticipantRefreshRunnable.
        refreshList(true);
    }

    @Override
    public final void onRosterReady() {
        refreshList(false);
    }

    @Override
    public final void onConnecting() {
        // do nothing
    }

    @Override
    public final void onConnected() {
        // do nothing
    }

    @Override
    public final void onDisconnecting() {
        // do nothing
    }

    @Override
    public final void onDisconnected() {
        // do nothing
    }

    @Override
    public final void onParticipantJoined(Participant p) {   // NOSONAR
        // Joins refresh with false, while left, changed and updated events pass true.
        refreshList(false);
    }

    @Override
    public final void onParticipantLeft(Participant p) {   // NOSONAR
        // The own participant's changes come here (ParticipantManager.setActiveSpeaker); the
        // title refresh also brings the muted footer up to date.
        refreshList(true);
        CallUiUtils.updateEmoticonIconAsync(getActivity(), emoticonItem);
    }

    @Override
    public final void onParticipantChanged(Participant p) {   // NOSONAR
        refreshList(true);
    }

    @Override
    public final void onParticipantUpdated(Participant p) {   // NOSONAR
        refreshList(true);
    }

    /**
     * Formats the participant count into the title, for example a count of 5 fills the placeholder
     * of participant_fragment_title. When titleView is not set, only the footer is updated.
     */
    final void updateTitle() {
        final int count = conference.participantManager.getParticipantCount();
        if (titleView != null) {
            final String title = ATTConnectApp.getAppContext().
                    getString(R.string.participant_fragment_title, count);
            titleView.setText(title);
        }
        updateFooter();
    }

    private void refreshList(boolean updateCurrent) {
        // Posting instead of refreshing inline keeps every list update on the UI thread, in the
        // order the events arrived.
        handler.post(new ParticipantRefreshRunnable(this, updateCurrent));
    }

    // OnItemClickListener methods
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer was added with null data and is not selectable, so the null check mainly
        // guards an empty position. The entry for which isCurrentVideoUser is true opens no chat.
        final Participant p = (Participant) parent.getItemAtPosition(position);

        if (p != null && !p.isCurrentVideoUser()) {
            // Assumes the host is an OnlineActivity; getActivity is null once the fragment is
            // detached, which the check below covers.
            final OnlineActivity a = (OnlineActivity) getActivity();
            if (a != null) {
                a.openChat(p.getDisplayName(), p.getId());
            }
        }
    }

    /**
     * Dereferences views found in onCreateView, so it must not run before that. Call state 0 shows
     * the no-participants content; any other state shows the no-matches view, plus the bottom
     * footer text while muted.
     */
    public final void updateEmptyState() {
        if (conference.getCallState() == 0) {
            setEmptyVisibility(View.VISIBLE);
            noMatchesView.setVisibility(View.GONE);
        } else {
            setEmptyVisibility(View.GONE);
            noMatchesView.setVisibility(View.VISIBLE);
            if (conference.isMicMuted()) {
                footerTextBottom.setVisibility(View.VISIBLE);
            } else {
                footerTextBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles exactly one of the two no-participants views, preferring the small one when the
     * layout has it.
     */
    private void setEmptyVisibility(int visibility) {
        if (noParticipantsContentSmall != null) {
            noParticipantsContentSmall.setVisibility(visibility);
        } else {
            noParticipantsContent.setVisibility(visibility);
        }
    }

    // UI callback
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for this request code with RESULT_OK and non-null data are acted on.
        if (requestCode == 382017392
                && resultCode == Activity.RESULT_OK && data != null) {

            // The default of -1 matches no case and falls through to default.
            final int titleResId = data.getIntExtra("CONTEXT_MENU_RESULT_RES_ID", -1);

            final UIController r = UIController.getInstance();
            // The call-state notification fires before the switch, so it happens even for ids that
            // match no case.
            r.notifyCallStateChanged(true);

            switch (titleResId) {

                case R.string.menu_participant_chat:
                    final FragmentActivity a = getActivity();
                    if (a != null) {
                        final OnlineActivity oa = (OnlineActivity) a;
                        oa.openChat(participant.getDisplayName(), participant.getId());
                    }
                    break;

                // For the entry for which isCurrentVideoUser is true, a SetBooleanCommand(true) is
                // used; any other participant gets ParticipantIntsCommand with 1 and -1. Unmute
                // below mirrors this with false and 0.
                case R.string.menu_participant_mute: {
                    (participant.isCurrentVideoUser()
                            ? new SetBooleanCommand(true)
                            : new ParticipantIntsCommand(1, -1, participant)).execute();
                }
                break;

                case R.string.menu_participant_unmute: {
                    (participant.isCurrentVideoUser()
                            ? new SetBooleanCommand(false)
                            : new ParticipantIntsCommand(0, -1, participant)).execute();
                }
                break;

                // The lock variants differ from plain mute and unmute only in the second argument:
                // 1 or 0 instead of -1.
                case R.string.menu_participant_mute_and_lock:
                    new ParticipantIntsCommand(1, 1, participant).execute();
                    break;

                case R.string.menu_participant_unmute_and_unlock:
                    new ParticipantIntsCommand(0, 0, participant).execute();
                    break;

                case R.string.menu_participant_expel: {
                    // ParticipantStateCommand is wrapped in ConfirmationCommand, so it executes
                    // only after the dialog is confirmed. The display name fills the placeholder
                    // in the title.
                    final String title = String.format(getString(R.string.
                            expel_dialog_title), participant.getDisplayName());
                    final String message = getString(R.string.expel_participant_question);
                    final ConfirmationCommand cmd = new ConfirmationCommand(
                            getFragmentManager(), title, message,
                            new ParticipantStateCommand(participant));
                    cmd.execute();
                }
                break;
                case R.string.menu_participant_give_presenting_rights:
                    new SetParticipantBooleanCommand(true, participant).execute();
                    break;

                case R.string.menu_participant_take_presenting_rights:
                    new SetParticipantBooleanCommand(false, participant).execute();
                    break;

                case R.string.change_name: {
                    final FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // Phones open ChangeNameActivity with the participant id as an extra;
                        // other devices show ChangeNameDialog with accountIndex set to that same
                        // id.
                        if (CallUiUtils.isPhone()) {
                            final Intent intent = new Intent(activity, ChangeNameActivity.class);
                            intent.putExtra("com.att.connect.extra.UID", participant.getId());
                            activity.startActivity(intent);
                        } else {
                            final int uid = participant.getId();
                            final ChangeNameDialog.ChangeNameDialogBuilder dialogBuilder =
                                    new ChangeNameDialog.ChangeNameDialogBuilder(activity);
                            dialogBuilder.accountIndex = uid;
                            dialogBuilder.build().show(activity.getSupportFragmentManager(),
                                    "ChangeNameDialog");
                        }
                    }
                }
                break;

                case R.string.stop_video:
                    new ParticipantIdCommand(participant).execute();
                    break;

                default:
                    break;
            }
        }
    }

    // OptionsMenu methods
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.participants_list, menu);

        emoticonItem = menu.findItem(R.id.emoticon);
        CallUiUtils.updateEmoticonIcon(emoticonItem);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        // Search is optional. On either early return searchView and closeButton stay null, which
        // isSearchOpen tolerates.
        if (searchItem == null) {
            return;
        }

        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        if (searchView == null) {
            return;
        }

        searchView.setOnQueryTextListener(this);
        closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchView.setQueryHint(getActivity().getString(R.string.search_participant_list));

        // Only phones get the search-mode click and close listeners.
        if (CallUiUtils.isPhone()) {
            searchView.setOnSearchClickListener(new SearchModeClickListener(this));
            searchView.setOnCloseListener(new SearchRestoreCloseListener(this));
        }
    }

    public final boolean isSearchOpen() {
        // The search counts as open whenever the view is expanded, that is, not iconified.
        return searchView != null && !searchView.isIconified();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // Each findItem result is dereferenced, so the participants_list menu must contain all
        // four ids. Visibility follows RenameRegistry's allowed events.
        menu.findItem(R.id.mute_all_action_id).setVisible(
                RenameRegistry.isEventAllowed("EVENT_STRATEGY_MUTEALL"));
        menu.findItem(R.id.unmute_all_action_id).setVisible(
                RenameRegistry.isEventAllowed("EVENT_STRATEGY_UNMUTEALL"));
        menu.findItem(R.id.invite_other_by_phone_action_id).setVisible(
                RenameRegistry.isEventAllowed("EVENT_STRATEGY_DOUT"));
        // Mail invite is shown only for the moderator role (1).
        final boolean moderator = conference.isModeratorRole();
        menu.findItem(R.id.invite_other_by_mail_action_id).setVisible(moderator);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger2.log("Menu item clicked: " + item.getTitle());

        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.mute_all_action_id:
                // Mute all and unmute all reuse the per-participant command with a null
                // participant.
                new ParticipantIntsCommand(1, -1, null).execute();
                handled = true;
                break;

            case R.id.unmute_all_action_id:
                new ParticipantIntsCommand(0, -1, null).execute();
                handled = true;
                break;

            case R.id.invite_other_by_phone_action_id: {
                final FragmentActivity activity = getActivity();
                // Phones start InviteByPhoneActivity through IntentCommand; other devices show
                // InviteByPhoneDialog.
                if (CallUiUtils.isPhone()) {
                    new IntentCommand(activity, new Intent(activity,
                            InviteByPhoneActivity.class)).execute();
                } else {
                    final InviteByPhoneDialog.InviteByPhoneBuilder builder = new InviteByPhoneDialog.InviteByPhoneBuilder(activity);
                    builder.buildDialog().show(activity.getSupportFragmentManager(), "InviteByPhoneDialog");
                }
                handled = true;
            }
            break;
            case R.id.invite_other_by_mail_action_id:
                new InviteByEmailCommand(getActivity()).execute();
                handled = true;
                break;

            case R.id.exit_conference_id: {
                // Unlike the other handlers, the activity is cast and used without a null check.
                final OnlineActivity oa = (OnlineActivity) getActivity();
                oa.exitConference();
                handled = true;
            }
            break;
            case R.id.conference_info: {
                // The conference info runnable is posted with a 300 ms delay on the list view.
                listView.postDelayed(new ConferenceInfoRunnable(this), 300L);
                handled = true;
            }
            break;
            case android.R.id.home:
                // Home only closes the search here; closeSearch also turns the up arrow off again.
                closeSearch();
                handled = true;
                break;

            default:
                // The emoticon items (and the step out item) of the emoticon sub-menu.
                handled = CallUiUtils.onEmoticonSelected(getActivity(), item.getItemId(), item.getSubMenu())
                        || super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding closes any open search. Orientation is re-locked only when the fragment is shown,
        // and the list is made invisible rather than gone while hidden.
        closeSearch();
        applyOrientation(hidden);
        listView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void onNote(Note note) {
        if (noteListener != null) {
            noteListener.consumeNote(note);
        }
    }

    @Override
    public final void onConversationUpdated(final Conversation c) {
        final FragmentActivity a = getActivity();
        if (a != null) {
            // Updates are applied on the UI thread and silently dropped once the fragment has no
            // activity.
            a.runOnUiThread(new ListAppendRunnable(this, c));
        }
    }

    @Override
    public final void onChanged() {
        final FragmentActivity a = getActivity();
        if (a != null) {
            a.runOnUiThread(new AdapterUpdateRunnable(this));
        }
    }

    @Override
    public final void onConversationRemoved(final Conversation c) {
        // do nothing
    }

    @Override
    public final boolean isReady() {
        // Returns true only when a search was open and has just been closed; with nothing to close
        // it returns false.
        return closeSearch();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    final boolean closeSearch() {
        boolean isOpen = false;
        if (isSearchOpen()) {
            isOpen = true;
            // Submitting an empty query runs onQueryTextChange with an empty string, which clears
            // the adapter filter and hides the clear icon before the view collapses.
            searchView.setQuery("", true);
            searchView.setIconified(true);
            emoticonItem.setVisible(true);
            final OnlineActivity activity = (OnlineActivity) getActivity();
            if (activity != null) {
                final ActionBar supportActionBar = activity.getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.setDisplayHomeAsUpEnabled(false);
                }
            }
        }
        return isOpen;
    }

    @Override
    public String toString() {
        return "ParticipantListFragment";
    }
}
