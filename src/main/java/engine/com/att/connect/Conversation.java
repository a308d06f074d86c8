/*
 * Keeps the notes exchanged in one conversation, identified by uid, in a SortedVector ordered by
 * note date through NoteComparator, and holds DataSetObserver objects that are told when the notes
 * are cleared. The constructor resolves the participant for the uid from the current conference
 * session, so a session must exist before a Conversation is created. Managers add notes with
 * addNote and read the latest with getLastNote or check read state with hasNoUnreadNotes.
 */
package engine.com.att.connect;

import android.database.DataSetObserver;

import engine.com.att.util.SortedVector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class Conversation {

    public int uid;
    public final int initiatorId;
    public Participant participant;

    public SortedVector<Note> notes = new SortedVector<Note>();
    public List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    Date createdAt;

    public Conversation(int uid, final int initiatorId) {
        this.uid = uid;
        this.initiatorId = initiatorId;
        // The participant is looked up once; a null session here throws NullPointerException.
        participant = ConferenceManager.SingletonHolder.INSTANCE.session.participants.getParticipant(uid);

        notes.comparator = new NoteComparator();
        notes.sorted = true;
        createdAt = new Date();
    }

    public final void addNote(final Note note) {
        notes.addElement(note);
        new StringBuilder("Conversation uid = ").append(uid).append(" has ").append(notes.size()).append(" notes.");
    }

    public final Note getLastNote() {
        // The last element of the date-ordered vector, or null when the conversation holds no
        // notes.
        return (notes.size() > 0) ? notes.elementAt(notes.size() - 1) : null;
    }

    public final boolean hasNoUnreadNotes() {
        final int count = notes.size();

        for (int i = 0; i < count; i++) {
            Note note = notes.elementAt(i);

            // Any note with visibility 2 makes the result false; an empty conversation returns
            // true.
            if (note.visibility == 2) {
                return false;
            }
        }

        return true;
    }

    public final void clearNotes() {
        notes.clear();

        // Observers run after clearing, so each of them sees an empty note list.
        for (final DataSetObserver o : observers) {
            o.onChanged();
        }
    }

    @Override
    public final String toString() {
        // The uid alone, so uid 42 prints as "42".
        return String.valueOf(uid);
    }

    /**
     * Will be used to sort the notes in a timely fashion
     */
    private final class NoteComparator implements Comparator {

        @Override
        public final int compare(Object object1, Object object2) {
            Note note1 = (Note) object1;
            Note note2 = (Note) object2;

            // Ascending by date; notes with equal dates compare as 0.
            return note1.date.compareTo(note2.date);
        }

    }

}
