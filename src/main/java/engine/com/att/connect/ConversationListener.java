package engine.com.att.connect;

public interface ConversationListener {

    /**
     * Called for every incoming note, after the new or updated conversation has been dispatched.
     */
    void onNote(final Note note);

    /**
     * Called when a note was added to an existing conversation
     *
     * @param conversation
     */
    void onConversationUpdated(final Conversation conversation);

    /**
     * The list of conversations changed.
     */
    void onChanged();

    void onConversationRemoved(final Conversation conversation);

}
