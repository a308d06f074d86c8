/*
 * Builds a per-participant context menu on long press. Each permission check that passes appends
 * one string resource id, and the collected ids are shown in a ContextMenuDialog targeted at the
 * participant list fragment. The pressed participant is stored on the fragment first, so code
 * there handling the menu choice can read it.
 */
package com.att.connect;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import engine.com.att.connect.Participant;
import engine.com.att.connect.tcs.RenameRegistry;

final class ParticipantLongClickListener implements AdapterView.OnItemLongClickListener {

    final ParticipantListFragment fragment;

    ParticipantLongClickListener(ParticipantListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


        // Set even when the menu ends up empty; a null item leaves it null and shows nothing.
        fragment.participant = (Participant) parent.getItemAtPosition(position);

        if (fragment.participant != null) {
            // Ten slots for the ten checks below, so count reaches at most 10 and never overflows
            // the buffer.
            int [] buffer = new int[10];
            int count = 0;


            // Chat is offered when chat permissions allow it, except for the current video user.
            if (fragment.conference.participantManager.getChatPermissions().canChat(fragment.participant) && !fragment.participant.isCurrentVideoUser()) {
                buffer[count] = R.string.menu_participant_chat;
                count++;
            }

            if (RenameRegistry.isParticipantAllowed(fragment.participant, "USER_STRATEGY_GCTRL")) {
                buffer[count] = R.string.menu_participant_give_presenting_rights;
                count++;
            }

            if (RenameRegistry.isParticipantAllowed(fragment.participant, "USER_STRATEGY_TCTRL")) {
                buffer[count] = R.string.menu_participant_take_presenting_rights;
                count++;
            }

            // In moderator mode, the host who is the current video user also gets mute when muted
            // and unmute when audio-locked, even without the strategy permission.
            boolean moderatedByWebApp = RenameRegistry.isModeratorMode() && fragment.participant.isCurrentVideoUser() && fragment.participant.isHost();

            if (RenameRegistry.isParticipantAllowed(fragment.participant, "USER_STRATEGY_MUTE") || (moderatedByWebApp && fragment.participant.isMuted())) {
                buffer[count] = R.string.menu_participant_mute;
                count++;
            }

            if (RenameRegistry.isParticipantAllowed(fragment.participant, "USER_STRATEGY_UNMUTE") || (moderatedByWebApp && fragment.participant.isAudioLocked())) {
                buffer[count] = R.string.menu_participant_unmute;
                count++;
            }

            if (RenameRegistry.isParticipantAllowed(fragment.participant, "USER_STRATEGY_MUTELOCK")) {
                buffer[count] = R.string.menu_participant_mute_and_lock;
                count++;
            }

            if (RenameRegistry.isParticipantAllowed(fragment.participant, "USER_STRATEGY_UNMUTEUNLOCK")) {
                buffer[count] = R.string.menu_participant_unmute_and_unlock;
                count++;
            }

            if (RenameRegistry.isParticipantAllowed(fragment.participant, "USER_STRATEGY_EXPEL")) {
                buffer[count] = R.string.menu_participant_expel;
                count++;
            }

            if (RenameRegistry.isParticipantAllowed(fragment.participant, "USER_STRATEGY_RENAME")) {
                buffer[count] = R.string.change_name;
                count++;
            }

            if (RenameRegistry.isParticipantAllowed(fragment.participant, "USER_STRATEGY_CL_VIDEO")) {
                buffer[count] = R.string.stop_video;
                count++;
            }

            if (count > 0) {
                // Trims the ids to count entries; the buffer itself is reused only when all ten
                // checks passed. Example: chat and rename allowed gives count 2 and items {chat,
                // change name}, in check order.
                int[] items = (count == buffer.length ? buffer : new int[count]);

                if (count != buffer.length) {
                    System.arraycopy(buffer, 0, items, 0, count);
                }

                Fragment target = fragment;
                String title = fragment.participant.getDisplayName();
                if (items.length != 0) {
                    FragmentActivity activity = target.getActivity();
                    // A detached fragment has no activity, so no dialog is shown.
                    if (activity != null) {
                        ContextMenuDialog.ContextMenuDialogBuilder builder = new ContextMenuDialog.ContextMenuDialogBuilder(activity);
                        builder.menuItemIds = items;
                        ContextMenuDialog menuDialog = builder.buildWithTitle(title);
                        // Ties the dialog to the list fragment with this request code.
                        menuDialog.setTargetFragment(target, 382017392);
                        menuDialog.show(activity.getSupportFragmentManager(), "ContextMenuDialog");
                    }
                }
            }
        }
        // Always consumes the long press, whether or not a menu was shown.
        return true;
    }



}
