/*
 * A list adapter for conference participants, with prefix search by display name.
 * updateParticipants copies the given list into allParticipants under that list's lock, then
 * reruns the filter with the stored query. ParticipantFilter builds a fresh list in
 * performFiltering, and publishResults swaps it into visibleParticipants and notifies the list.
 * getView binds one visible participant to a ParticipantItem, using the last chat note supplied
 * through setChatMessages. onQueryTextChange stores the query and filters again, so name
 * highlighting and filtering use the same text.
 */
package com.att.connect;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.att.connect.widgets.ParticipantItem;

import engine.com.att.connect.Conversation;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ConnectController;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter that displays conference participants.
 *
 */
public final class ParticipantListAdapter extends BaseAdapter implements SearchView.OnQueryTextListener, Filterable {
  /**
   * This is the master copy. It is guarded by its own monitor, because performFiltering reads it
   * on the Filter's worker thread.
   */
  private final List<Participant> allParticipants;
  /**
   * getCount and getView read this list; only publishResults, on the UI thread, rewrites it.
   */
  private final List<Participant> visibleParticipants;
  private final LayoutInflater inflater;
  /**
   * Keyed by participant id; getView shows the last note of the matching conversation.
   */
  final SparseArray<Conversation> chatMessages;
  private Filter filter;
  private boolean isPresenter;
  /**
   * This is null until the first query change; filtering with null or empty text keeps every
   * participant.
   */
  private CharSequence currentQuery;

  /**
   * visibleParticipants stays empty until the first filter result is published, which happens
   * after the filter call made inside updateParticipants.
   */
  public ParticipantListAdapter(Activity activity, List<Participant> allParticipants) {
    this.allParticipants = new ArrayList<>(allParticipants.size());
    this.visibleParticipants = new ArrayList<>(allParticipants.size());
    this.chatMessages = new SparseArray<>();
    this.inflater = activity.getLayoutInflater();
    this.updateParticipants(allParticipants);
  }

  /**
   * Update all participants.
   * @param allParticipants participants to update
   */
  public final void updateParticipants(List<Participant> allParticipants) {
    Participant localMe = ConnectController.InstanceHolder.instance.participantManager.getActiveParticipant();
    // When there is no active participant, nothing changes: the lists and isPresenter keep their
    // old values.
    if (!localMe.isNull()) {
      this.isPresenter = localMe.isPresenter();
      synchronized (this.allParticipants) {
        this.allParticipants.clear();
        int callState = ConnectController.InstanceHolder.instance.getCallState();
        new StringBuilder("participantsList=").append(allParticipants.size()).append("; isPresenter=").append(this.isPresenter).append("; showPL=").append(callState);
        // A call state of 0 leaves allParticipants empty, so the filter then publishes an empty
        // list.
        if (callState != 0) {
          this.allParticipants.addAll(allParticipants);
        }
      }
      // This call runs outside the lock; performFiltering takes the lock itself on the worker
      // thread.
      this.getFilter().filter(this.currentQuery);
    }
  }

  @Override
  public final int getCount() {
    return this.visibleParticipants.size();
  }

  @Override
  public final Object getItem(int position) {
    return this.getParticipant(position);
  }

  @Override
  public final long getItemId(int i) {
    // Ids are positions, so they shift whenever filtering changes the list.
    return i;
  }

  private Participant getParticipant(int i) {
    return this.visibleParticipants.get(i);
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {

    Participant participant = this.getParticipant(position);
    boolean isNew = convertView == null;
    if (isNew) {
      // The view is inflated without a parent; recycled views are reused as they are and fully
      // rebound below.
      convertView = this.inflater.inflate(R.layout.participant_item, null);
    }

    ParticipantItem participantItem = (ParticipantItem) convertView;
    boolean isMe = participant.isCurrentVideoUser();
    String name;

    // The local participant, when host, sees the conference name in place of their own display
    // name.
    if (isMe && participant.isHost()) {
      name = ConnectController.InstanceHolder.instance.getConferenceName();
    } else {
      name = participant.getDisplayName();
    }

    participantItem.setMe(isMe);

    if (participant.isVideoPaused()) {
      participantItem.setTpRoom();
    } else{
      participantItem.setDeafultColor();
    }

    // The first match wins, so a host who is also presenter is shown as HOST.
    if (participant.isHost()) {
      participantItem.setRole(ParticipantItem.Role.HOST);
    } else if (participant.isPresenter()) {
      participantItem.setRole(ParticipantItem.Role.PRESENTER);
    } else if (participant.isCoHost()) {
      participantItem.setRole(ParticipantItem.Role.CO_HOST);
    } else {
      participantItem.setRole(ParticipantItem.Role.GUEST);
    }

    participantItem.setName(name, this.currentQuery);

    // A participant with isRecording false shows as stepped out, whatever their raised-hand state.
    if (!participant.isRecording()) {
      participantItem.setEmoticon(ParticipantItem.Emoticon.STEPPED_OUT);
    } else {
      boolean hasEmote = participant.hasHandRaised();
      if (hasEmote) {
        participantItem.setEmoticon(ParticipantItem.Emoticon.fromCode(participant.getRaisedHand()));
      } else {
        participantItem.hideEmoticon();
      }
    }

    participantItem.setSpeakerState(Participant.AudioStatus.fromCode(participant.getAudioType()));
    participantItem.setVideoState(participant.getVideoStatus());
    // SparseArray.get returns null for an id with no conversation, and the chat line is then
    // hidden.
    Conversation conversation = this.chatMessages.get(participant.getId());
    if ((conversation != null) && (conversation.getLastNote() != null)) {
      participantItem.setChatMessage(conversation.getLastNote());
    } else {
      participantItem.hideChatMessage();
    }

    return convertView;
  }

  /**
   * This replaces every entry, but it does not refresh the list itself; the new notes appear on
   * the next getView.
   */
  public final void setChatMessages(Conversation[] chatMessages) {
    this.chatMessages.clear();
    for (Conversation conversation: chatMessages) {
      this.chatMessages.append(conversation.uid, conversation);
    }
  }

  @Override
  public final boolean onQueryTextSubmit(String query) {
    // Returning false leaves submit to the SearchView's default handling; filtering already
    // happens on each text change.
    return false;
  }

  @Override
  public final boolean onQueryTextChange(String query) {
    this.currentQuery = query;
    this.getFilter().filter(query);
    return false;
  }

  @Override
  public final Filter getFilter() {
    // The Filter is created lazily and reused, so a new filter call cancels any of its requests
    // that have not yet run.
    if (this.filter == null) {
      this.filter = new ParticipantFilter();
    }
    return this.filter;
  }

  private final class ParticipantFilter extends Filter {
    @Override
    protected final FilterResults performFiltering(CharSequence prefix) {
      List<Participant> filteredList = new ArrayList<Participant>();

      synchronized (ParticipantListAdapter.this.allParticipants) {
        // Example: the prefix "an" keeps "Anna" and "andy" but not "Dan", because the match
        // ignores case and is anchored at the start.
        if (TextUtils.isEmpty(prefix)) {
          filteredList.addAll(ParticipantListAdapter.this.allParticipants);
        } else {
          for (Participant participant: ParticipantListAdapter.this.allParticipants) {
            if (StringUtils.startsWithIgnoreCase(participant.getDisplayName(), prefix)) {
              filteredList.add(participant);
            }
          }
        }
        FilterResults results = new FilterResults();
        results.values = filteredList;
        results.count = filteredList.size();
        return results;
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void publishResults(CharSequence prefix, FilterResults results) {
      // The list is refilled in place on the UI thread, so the adapter never shows a half-built
      // list.
      ParticipantListAdapter.this.visibleParticipants.clear();
      ParticipantListAdapter.this.visibleParticipants.addAll((List<Participant>) results.values);
      ParticipantListAdapter.this.notifyDataSetChanged();
    }
  }
}
