/*
 * Keeps the conference's conversations sorted newest-created first and routes each incoming note
 * to the conversation whose uid equals the note's status value. In addNote an existing
 * conversation gets the note, is resorted and is reported through onConversationUpdated, while a
 * new one is created, added and reported through onChanged; both paths then report the note itself
 * through onNote. Every dispatch goes to each entry of listeners first and then to the single
 * listener field, which is called without a null check, so it must be set before any note arrives.
 */
package engine.com.att.connect;

import com.att.log.Logger2;
import engine.com.att.util.SortedVector;

import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public final class ConversationManager {

    /**
     * Called after the list on every dispatch; if null, dispatch throws after the list has already
     * been notified.
     */
    public ConversationListener listener;
    public List<ConversationListener> listeners = new Vector<ConversationListener>();
    public SortedVector<Conversation> conversations = new SortedVector<Conversation>();

    private Comparator<Conversation> recencyComparator;
    /**
     * Read by ConferenceNotifier.onNote: position 1 suppresses chat notifications for every note,
     * position 2 only for notes whose status equals lastPosition; the defaults 0 and -1 suppress
     * nothing.
     */
    Cursor2 selection;

    /**
     * Holder for the <code>ConversationManager</code> singleton. Initialization
     * is done on demand by the JVM.
     */
    public static final class Holder {

        /**
         * Instance of the holder
         */
        public static final ConversationManager instance = new ConversationManager();
    }

    final class Cursor2 {

        int position = 0;
        int lastPosition = -1;

    }

    /**
     * Instances of <code>ConversationComparator</code> will be used to sort the
     * <code>Conversation</code> instances according to recent activity.
     *
     *
     */
    private static final class ConversationRecencyComparator implements Comparator {

        @Override
        public final int compare(Object object1, Object object2) {
            Conversation c1 = (Conversation) object1;
            Conversation c2 = (Conversation) object2;

            // Negated so that the later createdAt sorts first: a conversation created at t=5 comes
            // before one created at t=0.
            return -c1.createdAt.compareTo(c2.createdAt);

        }

    }

    /**
     * Constructor made private to enable singleton instantiation
     */
    private ConversationManager() {
        selection = new Cursor2();
        recencyComparator = new ConversationRecencyComparator();
        // Must follow the comparator assignment, since reset installs recencyComparator into the
        // vector.
        reset();
    }

    public final void reset() {
        // Clearing here notifies no listener.
        conversations.clear();
        conversations.comparator = recencyComparator;
        conversations.sorted = true;
    }

    private void dispatchNote(final Note note) {
        // Notify all the listeners.
        for (int i = 0; i < listeners.size(); i++) {
            // The size is read again on each pass, so listeners added during dispatch are also
            // called.
            ConversationListener listener = listeners.get(i);
            listener.onNote(note);
        }

        // The single listener.
        listener.onNote(note);
    }

    public final void notifyChanged() {
        // Notify all the listeners.
        for (int i = 0; i < listeners.size(); i++) {
            ConversationListener listener = listeners.get(i);
            listener.onChanged();
        }

        // The single listener.
        listener.onChanged();
    }

    final void dispatchConversation(final Conversation conversation) {
        // Notify all the listeners.
        for (int i = 0; i < listeners.size(); i++) {
            ConversationListener listener = listeners.get(i);
            listener.onConversationUpdated(conversation);
        }

        // The single listener.
        listener.onConversationUpdated(conversation);
    }

    /**
     * Returns all the existing conversations in the conference
     *
     * @return the <code>Conversation</code> instances as an array
     */

    public final Conversation[] getConversations() {

        // The array is sized first; if toArray throws, that array is returned with null entries of
        // the same length.
        Conversation[] tmp = new Conversation[conversations.size()];
        try {
            tmp = conversations.toArray(tmp);
        } catch (Exception e) {
            Logger2.error(e);
        }

        return tmp;
    }

    public final void addNote(final Note note, final int initiatorId) {
        // The note's status field is the conversation uid, for example status 7 routes to the
        // conversation with uid 7.
        int uid = note.status;
        Conversation conversation = findConversation(uid);

        if (conversation != null) {
            conversation.addNote(note);
            conversations.sort();
            dispatchConversation(conversation);
        } else {
            // initiatorId only matters when a conversation is created; later notes for the same
            // uid do not change it.
            conversation = new Conversation(uid, initiatorId);
            conversation.addNote(note);
            conversations.addElement(conversation);
            new StringBuilder().append(conversations.size()).append(" conversations are active.");
            notifyChanged();
        }

        // onNote fires last, so listeners find the note already stored in its conversation.
        dispatchNote(note);
    }

    public final Conversation findConversation(int uid) {
        Conversation conversation;
        int count = conversations.size();

        // Linear scan returning the first uid match, or null when none matches.
        for (int i = 0; i < count; i++) {
            conversation = conversations.elementAt(i);

            if (uid == conversation.uid) {
                return conversation;
            }
        }

        return null;
    }
}
