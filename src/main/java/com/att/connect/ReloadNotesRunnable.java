/*
 * Runs on the main thread to replace the adapter's notes with a copy of the conversation's notes,
 * or an empty list without a conversation, then rebuilds the date labels.
 */
package com.att.connect;

import engine.com.att.connect.Conversation;
import engine.com.att.connect.Note;

import java.util.ArrayList;
import java.util.Arrays;

final class ReloadNotesRunnable implements Runnable {
    final ChatThreadAdapter adapter;

    ReloadNotesRunnable(ChatThreadAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void run() {

        if (adapter.conversation == null) {
            adapter.notes = new ArrayList<Note>();
        } else {
            Conversation conversation = adapter.conversation;
            // Copying into a new array means later additions to the conversation leave this list
            // unchanged until the next reload.
            Note[] notes = new Note[conversation.notes.size()];
            conversation.notes.copyInto(notes);
            adapter.notes = Arrays.asList(notes);
        }
        adapter.notifyDataSetChanged();
    }
}
