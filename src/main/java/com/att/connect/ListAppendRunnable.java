/*
 * Adds one conversation to the adapter's chat messages under its uid, then redraws the list so the
 * new entry appears.
 */
package com.att.connect;

import engine.com.att.connect.Conversation;

final class ListAppendRunnable implements Runnable {

    final ParticipantListFragment fragment;
    final Conversation entry;

    ListAppendRunnable(ParticipantListFragment fragment, Conversation entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public final void run() {
        fragment.adapter.chatMessages.append(entry.uid, entry);
        fragment.adapter.notifyDataSetChanged();
    }

}
