/*
 * Replaces the list adapter's chat messages with the conversation manager's current conversations,
 * then redraws the list.
 */
package com.att.connect;

final class AdapterUpdateRunnable implements Runnable {
    final ParticipantListFragment fragment;

    AdapterUpdateRunnable(ParticipantListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.adapter.setChatMessages(fragment.conference.conversationManager.getConversations());
        fragment.adapter.notifyDataSetChanged();
    }

}
