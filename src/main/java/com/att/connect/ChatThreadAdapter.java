/*
 * Feeds one chat thread's ListView with notes and relative time labels. The note list is a
 * snapshot that ReloadNotesRunnable swaps in on the main thread whenever refresh runs: on
 * conversation observer notices, conversation listener updates and resume. A timer that
 * ChatThreadFragment.onResume schedules every 60 seconds only recomputes labels through
 * NotifyRunnable, so labels age without new notes. Notes are bucketed by age and each bucket is
 * labelled once.
 */
package com.att.connect;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import engine.com.att.connect.Conversation;
import engine.com.att.connect.ConversationListener;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.Note;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Notes are updated based on a timer.
 * On each timer tick the time labels of the notes are recomputed.
 */
public final class ChatThreadAdapter extends BaseAdapter implements ConversationListener {
    private LayoutInflater inflater;
    /**
     * Null when no conversation existed at construction, in which case refresh looks it up again;
     * volatile so a value set in refresh is seen by ReloadNotesRunnable on the main thread.
     */
    volatile Conversation conversation;
    /**
     * Replaced as a whole by ReloadNotesRunnable, never edited in place; each swap is followed by
     * notifyDataSetChanged so dateLabels matches its size.
     */
    List<Note> notes;
    private int conversationUid;
    Activity activity;
    /**
     * One entry per note, with null meaning no date row; getView indexes it by position, so it is
     * valid only after notifyDataSetChanged.
     */
    private String[] dateLabels;

    ConnectController chatEngine;

    /**
     * Created in ChatThreadFragment.onResume and shut down in onPause; null before the first
     * resume.
     */
    ScheduledExecutorService timer;
    Runnable refreshTask = new TimerTickRunnable(this);
    /** Registered on the conversation; ChatThreadFragment removes it in onDestroy. */
    DataSetObserver observer;

    ChatThreadAdapter(Activity owner, int participantUid) {
        activity = owner;
        conversationUid = participantUid;
        notes = new ArrayList<Note>();
        inflater = (LayoutInflater) owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        chatEngine = ConnectController.InstanceHolder.instance;
        conversation = chatEngine.getConversation(participantUid);
        registerObserver(conversation);
    }
    
    /**
     * Each call makes a new observer and the field keeps only the latest, which ChatThreadFragment
     * removes in onDestroy.
     */
    private void registerObserver(Conversation conversation) {
        if (conversation != null) {
            observer = new ConversationObserver(this);
            conversation.observers.add(observer);
        }
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Note note = notes.get(position);
        View view = null;
        // Notes whose isActive is true use the left item layout, all others the right one.
        if (note.isActive()) {
            view = inflater.inflate(R.layout.chat_item_left, null);
        } else {
            view = inflater.inflate(R.layout.chat_item_right, null);
        }
        TextView viewText = (TextView)view.findViewById(R.id.item);
        viewText.setText(note.text);

        TextView viewDate = (TextView)view.findViewById(R.id.date);
        // A null label hides the date row, so only the first note of each time bucket shows one.
        if (dateLabels[position] == null) {
            viewDate.setVisibility(View.GONE);
        } else {
            viewDate.setVisibility(View.VISIBLE);
            viewDate.setText(dateLabels[position]);
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Age buckets are under 2 minutes, under 5, under 10, and older, and each is labelled only
        // on its first note in list order. Example: ages 30 s, 90 s, 4 min, 20 min and 30 min give
        // just_now, none, about_2_mins, more_than_10_minutes and none.
        dateLabels = new String[notes.size()];
        final TimeWindow justNow = new TimeWindow(120000);
        final TimeWindow afew = new TimeWindow(300000);
        final TimeWindow fewmore = new TimeWindow(600000);
        final TimeWindow older = new TimeWindow();
        for (int position = 0; position < notes.size(); position++) {
            final long date = notes.get(position).date.getTime();
            if (System.currentTimeMillis() - date < justNow.windowMillis) {
                if (justNow.shown) {
                    dateLabels[position] = null;
                } else {
                    justNow.shown = true;
                    dateLabels[position] = activity.getText(R.string.just_now).toString();
                }
            } else if (System.currentTimeMillis() - date < afew.windowMillis) {
                if (afew.shown) {
                    dateLabels[position] = null;
                } else {
                    afew.shown = true;
                    dateLabels[position] = activity.getText(R.string.about_2_mins).toString();
                }
            } else if (System.currentTimeMillis() - date < fewmore.windowMillis) {
                if (fewmore.shown) {
                    dateLabels[position] = null;
                } else {
                    fewmore.shown = true;
                    dateLabels[position] = activity.getText(R.string.more_than_5_mins).toString();
                }
            } else {
                if (older.shown) {
                    dateLabels[position] = null;
                } else {
                    older.shown = true;
                    dateLabels[position] = activity.getText(R.string.more_than_10_minutes).toString();
                }
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Retries the lookup when the conversation was missing and registers an observer if it now
     * exists, then posts the reload to the main thread.
     */
    final void refresh() {
        if (conversation == null) {
            conversation = chatEngine.getConversation(conversationUid);
            registerObserver(conversation);
        }

        activity.runOnUiThread(new ReloadNotesRunnable(this));
    }

    @Override
    public void onNote(Note note) {
    }

    @Override
    public void onChanged() {
        refresh();
    }

    @Override
    public void onConversationUpdated(Conversation conversation) {
        new StringBuilder("conversation=").append(conversation);
        refresh();
    }

    @Override
    public void onConversationRemoved(Conversation conversation) {
    }

    /**
     * Bucket state for one labelling pass: shown turns true after the first labelled note, so
     * later notes in the same window get no label.
     */
    private static final class TimeWindow {
        boolean shown;
        private final long windowMillis;

        TimeWindow() {
            this(Integer.MAX_VALUE);
        }

        TimeWindow(long windowMillis) {
            this.windowMillis = windowMillis;
        }
    }
}
