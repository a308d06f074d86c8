package com.att.connect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.Conversation;
import engine.com.att.connect.Participant;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * This concrete fragment class displays one particular chat thread between two participants.
 */
public final class ChatThreadFragment extends Fragment {
    /**
     * Called when a chat thread fragment is loaded,
     * to allow the container to update state such as titles,
     * or clear thread.
     */
    public interface OnUidSelectedListener {
        /**
         * Called when the content for this fragment is available.
         * @param uid UID of the participant for the loaded thread.
         */
        void onUidSelected(int uid);
    }
    
    /**
     * Told the participant's uid on every resume, so the container can select its page again.
     * Cleared in onDestroy.
     */
    OnUidSelectedListener listener;

    private ConnectController chatEngine;

    /** The data being displayed. */
    private ChatThreadAdapter adapter;

    /** The user the current chat thread is with. */
    Participant participant;

    /**
     * Starts as Participant.getInstance() and is tested with isNull(), so participant is set even
     * before any arguments are read.
     */
    public ChatThreadFragment() {
        participant = Participant.getInstance();
        chatEngine = ConnectController.InstanceHolder.instance;
    }

    /**
     * Reads the uid stored under "PARTICIPANT_UID". The participant stays unchanged when no
     * conversation matches.
     */
    private void loadParticipant(Bundle args) {
        int participantUid = args.getInt("PARTICIPANT_UID");
        Conversation conversation = chatEngine.getConversation(participantUid);
        if (conversation != null) {
            participant = conversation.participant;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args;
        // Saved state takes precedence over the fragment arguments.
        if (savedInstanceState != null) {
            loadParticipant(savedInstanceState);
        } else if ((args = getArguments()) != null) {
            loadParticipant(args);
        }

        // Without a participant the adapter uses uid -1 and shows an empty list.
        if (!participant.isNull()) {
            new StringBuilder("participant: ").append(participant);
            adapter = new ChatThreadAdapter(getActivity(), participant.getId());
        } else {
            adapter = new ChatThreadAdapter(getActivity(), -1);
        }
        
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!participant.isNull()) {
            participant.toString();
        }
        // A fresh executor is made on every resume and shut down in onPause. The first tick runs
        // at once, then one every 60 seconds.
        adapter.refresh();
        adapter.chatEngine.addConversationListener(adapter);
        adapter.timer = Executors.newSingleThreadScheduledExecutor(new ChatTimerThreadFactory(adapter));
        adapter.timer.scheduleAtFixedRate(adapter.refreshTask, 0, 60, TimeUnit.SECONDS);
        
        if (listener != null
                && !participant.isNull()) {
            listener.onUidSelected(participant.getId());
        }
    }

    @Override
    public void onPause() {
        // Undoes onResume: the conversation listener is removed and the timer is stopped with
        // shutdownNow.
        super.onPause();
        adapter.chatEngine.removeConversationListener(adapter);
        if (adapter.timer != null) {
            adapter.timer.shutdownNow();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_thread, container, false);
        ListView list = (ListView)view.findViewById(R.id.thread);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved uid is read back through loadParticipant in onCreate.
        if (participant != null) {
            outState.putInt("PARTICIPANT_UID", participant.getId());
        }
    }

    @Override
    public String toString() {
        String name = participant == null ? "none" : participant.getDisplayName();
        return "ChatThreadFragment [participant=" + name + "]";
    }

    @Override
    public void onDestroy() {
        listener = null;
        // The conversation outlives this page, so its observer is taken off here.
        if (adapter.conversation != null) {
            adapter.conversation.observers.remove(adapter.observer);
        }
        super.onDestroy();
    }
}
