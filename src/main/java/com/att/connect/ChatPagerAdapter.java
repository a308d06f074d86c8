/*
 * Feeds a view pager with one ChatThreadFragment per conversation held by the ConnectController's
 * conversation manager. The conversations array is a snapshot that is reloaded in
 * notifyDataSetChanged, and each conversation's uid is used to build pages, tags and positions.
 * Conversation events are turned into refresh runnables run on the activity's UI thread.
 * unregisterListener detaches the adapter from the store.
 */
package com.att.connect;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;

import engine.com.att.connect.Conversation;
import engine.com.att.connect.ConversationListener;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.Note;

public class ChatPagerAdapter extends FragmentSwitcherAdapter implements ConversationListener {
    final ChatFragment chatFragment;
    ConnectController store = ConnectController.InstanceHolder.instance;
    ChatThreadFragment.OnUidSelectedListener listener;
    /**
     * Stays unchanged between calls to notifyDataSetChanged, so getCount, getItem and indexOfUid
     * all read the same list.
     */
    private Conversation[] conversations;
    private final Runnable refreshRunnable = new ChatPageRunnable(this);
    private Activity activity;

    public ChatPagerAdapter(AppCompatActivity activity, ChatFragment chatFragment) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.chatFragment = chatFragment;
        conversations = store.conversationManager.getConversations();
    }

    @Override public void notifyDataSetChanged() {
        // The snapshot is reloaded before super.notifyDataSetChanged, so the pager's position
        // queries see the new list.
        conversations = store.conversationManager.getConversations();
        super.notifyDataSetChanged();
    }

    /**
     * A page whose participant no longer has a conversation gets POSITION_NONE, and the pager then
     * drops that page.
     */
    @Override
    public int getItemPosition(Object object) {
        object.toString();
        ChatThreadFragment chatFragment = (ChatThreadFragment) object;
        int uid = chatFragment.participant.getId();
        int index = indexOfUid(uid);
        return index;
    }

    /**
     * Linear search by uid. With uids [7, 12], uid 12 gives 1; uid 5 runs the index up to the
     * length 2, which is then turned into POSITION_NONE.
     */
    public final int indexOfUid(int pageUid) {
        int index = 0;
        for(; index < conversations.length; index++)
            if(conversations[index].uid == pageUid) break;
        if(index == conversations.length) index = PagerAdapter.POSITION_NONE;

        return index;
    }

    @Override
    public Fragment getItem(int position) {
        // Each new page carries its conversation's uid in the PARTICIPANT_UID argument and shares
        // the adapter's selection listener.
        int uid = conversations[position].uid;
        ChatThreadFragment chatFragment = new ChatThreadFragment();
        chatFragment.listener = listener;
        Bundle arguments = new Bundle();
        arguments.putInt("PARTICIPANT_UID", uid);
        chatFragment.setArguments(arguments);
        return chatFragment;
    }

    @Override
    public int getCount() {
        // Before any conversations are loaded the pager sees zero pages.
        int count = conversations != null ? conversations.length : 0;
        return count;
    }

    @Override
    public final void onNote(Note note) {
        // runOnUiThread runs the refresh on the UI thread, posting it when called from another
        // thread.
        activity.runOnUiThread(refreshRunnable);
    }

    @Override
    public final void onChanged() { activity.runOnUiThread(new ChatPageRefreshRunnable(this)); }

    @Override
    public final void onConversationUpdated(Conversation conversation) {
        new StringBuilder("conversation=").append(conversation);
        activity.runOnUiThread(refreshRunnable);
    }

    @Override
    public final void onConversationRemoved(Conversation conversation) {
        activity.runOnUiThread(refreshRunnable);
    }

    public final void unregisterListener() {
        store.removeConversationListener(this);
    }

    @Override
    final String makeFragmentTag(int position) { return "android:switcher:" + conversations[position].uid; }
}
