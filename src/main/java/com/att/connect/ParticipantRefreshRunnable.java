/*
 * Refreshes the participant list: updates the empty state, gives the adapter the current
 * participants and redraws. The title is updated only when refresh is true.
 */
package com.att.connect;

final class ParticipantRefreshRunnable implements Runnable {
    final ParticipantListFragment fragment;
    final boolean refresh;
    ParticipantRefreshRunnable(ParticipantListFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        fragment.updateEmptyState();
        fragment.adapter.updateParticipants(fragment.conference.participantManager.participants);
        fragment.adapter.notifyDataSetChanged();
        if (refresh) {
            fragment.updateTitle();
        }

    }
}
