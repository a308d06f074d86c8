/*
 * Single shared roster of conference participants. Participants arrive in bulk through
 * addParticipants, or one at a time through applyEvent and updateParticipant. Each of these goes
 * through assignRole, which fills the Host, CoHost and Presenter slots, rebuilds the role list and
 * re-sorts the roster with ParticipantComparator. The active participant and the
 * video-transmitting ids are kept alongside the roster, and changes are pushed to the registered
 * listeners first and then to uiListener. Lookups return a null-object Participant instead of
 * null, so callers test isNull.
 */
package engine.com.att.connect;

import com.att.log.Logger2;

import engine.com.att.connect.tcs.TcsUser;
import engine.com.att.util.SortedVector;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class ParticipantManager {
    /**
     * Role slots keyed by the literal strings "Host", "CoHost" and "Presenter". Each slot holds at
     * most one participant, the last one assigned to it.
     */
    public Map<String, Participant> rolePresenters = new Hashtable<String, Participant>();
    /**
     * Keyed by getId(). Participants sharing an id keep only the last one put.
     */
    public Map<Integer, Participant> participantsById = new Hashtable<Integer, Participant>();
    /**
     * Participants whose isLocked is true, keyed by getRank rather than getId.
     */
    public Map<Integer, Participant> flaggedById = new Hashtable<Integer, Participant>();
    /**
     * Starts as the null-object participant; assignments to it go through speakerLock.
     */
    private Participant activeParticipant = Participant.getInstance();
    /**
     * Roster kept in PARTICIPANT_ORDER once resetState has installed the comparator.
     */
    public SortedVector<Participant> participants = new SortedVector();
    /**
     * Slot holders in Host, CoHost, Presenter order, followed by the active participant when it
     * holds no slot. rebuildRoleList rebuilds it from scratch.
     */
    private SortedVector<Participant> roleList = new SortedVector();
    public List<ParticipantListener> listeners = new Vector<>();
    /**
     * Single extra listener, notified after the entries of listeners.
     */
    public ParticipantListener uiListener = null;
    public boolean isSelfMuted;
    /**
     * Zero makes getParticipantCount fall back to the roster size.
     */
    public int overrideCount;
    /**
     * Copy of the last array passed to setTransmittingIds; it is read and written only under
     * videoLock.
     */
    private int[] transmittingIds;

    private final Object videoLock = new Object();
    private final Object speakerLock = new Object();

    private static Comparator<Participant> PARTICIPANT_ORDER;

    /**
     * Pairs a participant with a count. The participant constructor starts the count at 1; the int
     * constructor leaves speaker null and uses the given value.
     */
    public static class SpeakerInfo {
        public Participant speaker = null;
        public int count;
        
        public SpeakerInfo(Participant participant) {
            this.count = 1;
            this.speaker = participant;
        }
        
        public SpeakerInfo(int seconds) {
            this.count = seconds;
        }
        
        @Override
        public String toString() {
            return "count=" + count + " speaker=" + speaker;
        }
    }

    static {
        PARTICIPANT_ORDER = new ParticipantComparator();
    }

    /**
     * Holder idiom: the manager is built on the first getInstance call, and class initialization
     * guarantees it is built once.
     */
    private static final class InstanceHolder {
        public static final ParticipantManager instance = new ParticipantManager();
    }

    public static ParticipantManager getInstance() {
        return InstanceHolder.instance;
    }

    private ParticipantManager() {
        resetState();
    }

    /**
     * Reinstalls the comparator on both sorted vectors and clears the self-muted flag; the roster
     * contents are left as they are.
     */
    public final void resetState() {
        participants.comparator = PARTICIPANT_ORDER;
        participants.sorted = true;
        roleList.comparator = PARTICIPANT_ORDER;
        roleList.sorted = true;
        this.isSelfMuted = false;
    }

    public final void addListener(final ParticipantListener l) {
        listeners.add(l);
        // Notify every listener of the current active participant
        if ((this.activeParticipant != null) && !this.activeParticipant.isNull()) {
            for (ParticipantListener listener : listeners) {
                listener.onParticipantLeft(this.activeParticipant);
            }
        }
    }

    public final void removeListener(final ParticipantListener l) {
        listeners.remove(l);
    }

    /**
     * Example: with overrideCount 12 and 3 participants in the roster it returns 12; with
     * overrideCount 0 it returns 3.
     */
    public final int getParticipantCount() {
        if (overrideCount == 0) {
            return participants.size();
        }

        return overrideCount;
    }

    /**
     * Replaces the whole roster. The old roster is cleared while overrideCount is kept. Each entry
     * is indexed, given its role and flagged if locked, and only then added to the roster and
     * announced with onRosterReady. A later entry with the same id replaces an earlier one in
     * participantsById, but both stay in the roster list.
     */
    public final void addParticipants(final List<Participant> list) {
        clearParticipants(false);
        for (int i = 0; i < list.size(); i++) {
            Participant p = list.get(i);
            p.setParticipantManager(this);

            participantsById.put(p.getId(), p);
            // assignRole sorts the roster here while it is still empty; the new entries join it
            // only at addAll below.
            assignRole(p);
            if (p.isLocked()) {
                flaggedById.put(p.getRank(), p);
            }
        }
        participants.addAll(list);
        for (ParticipantListener listener : listeners) {
            listener.onRosterReady();
        }
        if (uiListener != null) {
            uiListener.onRosterReady();
        }
    }

    public final void clearAll() {
        clearParticipants(true);
    }

    /**
     * Detaches each participant from this manager before emptying every index. Passing true also
     * resets the override count, which is what clearAll does.
     */
    public final void clearParticipants(boolean isParticipantClean) {
        int count = participants.size();
        for (int i = 0; i < count; i++)
                participants.elementAt(i).setParticipantManager(null);
        participants.clear();

        if (isParticipantClean) {
            overrideCount = 0;
        }
        participantsById.clear();
        roleList.clear();
        rolePresenters.clear();
        flaggedById.clear();
    }

    /**
     * Chat permissions are those of the active participant (Participant.canChat).
     */
    public final Participant getChatPermissions() {
        return getActiveParticipant();
    }

    /**
     * Unknown ids yield the null-object participant, never null.
     */
    public final Participant getParticipant(final int userId) {
        Participant p = participantsById.get(userId);
        if (p == null) {
            p = Participant.getInstance();
        }
        return p;
    }

    /**
     * Re-derives the role and the lock flag from the participant's current state, so a participant
     * that lost its lock also leaves flaggedById.
     */
    public final void updateParticipant(final Participant p) {
        assignRole(p);
        if (p.isLocked()) {
            flaggedById.put(p.getRank(), p);
        } else {
            flaggedById.remove(p.getRank());
        }

        // The active participant is routed through setActiveSpeaker, which also fires
        // onParticipantLeft, once its mute state is set. Others only reach the UI listener.
        boolean isLocal = (this.activeParticipant != null) && !this.activeParticipant.isNull()
                    && (this.activeParticipant.getId() == p.getId());
        // Audio type 2 or 3 counts as muted. The result is copied to the controller's call status,
        // when there is one, before any listener is notified.
        if (isLocal) {
            isSelfMuted = (p.getAudioType() == 2 || p.getAudioType() == 3);
            CallStatus status = ConnectController.InstanceHolder.instance.userProfile.status;
            if (status != null) {
                status.micMuted = isSelfMuted;
            }
            setActiveSpeaker(p);
        } else {
            if (uiListener != null) {
                uiListener.onParticipantJoined(p);
            }
        }
    }

    /**
     * A null argument is replaced by the null-object participant, so the field is never left null
     * here. For a real participant this refreshes the role and the lock flag, then notifies
     * listeners and after them uiListener.
     */
    public final void setActiveSpeaker(final Participant p) {
        Participant old = null;
        synchronized (speakerLock) {
            if (p == null) {
                this.activeParticipant = Participant.getInstance();
            } else {
                this.activeParticipant = p;
            }
        }

        // The null-object participant is stored but triggers no role update and no notification.
        if (!this.activeParticipant.isNull()) {
            p.setParticipantManager(this);
            assignRole(this.activeParticipant);
            if (this.activeParticipant.isLocked()) {
                flaggedById.put(this.activeParticipant.getRank(), this.activeParticipant);
            } else {
                flaggedById.remove(this.activeParticipant.getRank());
            }
            old = activeParticipant;
            for (ParticipantListener listener : listeners) {
                listener.onParticipantLeft(old);
            }
            if (uiListener != null) {
                uiListener.onParticipantLeft(old);
            }
        }
    }

    /**
     * The first true flag among isModerator, isPresenter and isCoHost chooses one slot and
     * replaces its holder; the remaining flags are not checked. In every case the role list is
     * then rebuilt and the roster re-sorted.
     */
    public final void assignRole(final Participant p) {
        if (p.isModerator()) {
            rolePresenters.put("Host", p);
        } else if (p.isPresenter()) {
            rolePresenters.put("CoHost", p);
        } else if (p.isCoHost()) {
            rolePresenters.put("Presenter", p);
        } else {
            Participant host = rolePresenters.get("Host");
            Participant coHost = rolePresenters.get("CoHost");
            Participant presenter = rolePresenters.get("Presenter");

            // A participant with none of the flags is dropped from any slot still holding it.
            // Each slot is tested on its own, so every slot still holding it is cleared.
            if ((host != null) && (p.getId() == host.getId())) {
                rolePresenters.remove("Host");
            }
            if ((coHost != null) && (p.getId() == coHost.getId())) {
                rolePresenters.remove("CoHost");
            }
            if ((presenter != null) && (p.getId() == presenter.getId())) {
                rolePresenters.remove("Presenter");
            }
        }
        rebuildRoleList();
        participants.sort();
    }

    /**
     * Example: Host A, no CoHost, Presenter B and active participant C give [A, B, C]; if the
     * active participant were A, the list would be [A, B].
     */
    public final void rebuildRoleList() {
        roleList.clear();
        Participant moderator = rolePresenters.get("Host");
        if (moderator != null) {
            roleList.add(moderator);
        }
        Participant pres = rolePresenters.get("CoHost");
        if (pres != null) {
            roleList.add(pres);
        }
        Participant presentor = rolePresenters.get("Presenter");
        if (presentor != null) {
            roleList.add(presentor);
        }

        // containsValue compares with equals, so the active participant is appended only when it
        // is not already a slot holder.
        if (!rolePresenters.containsValue(activeParticipant)) {
            roleList.add(activeParticipant);
        }
    }

    /**
     * Never returns null: a null field is replaced by the null-object participant under the same
     * lock that setActiveSpeaker uses.
     */
    public final Participant getActiveParticipant() {
        synchronized (speakerLock) {
            if (this.activeParticipant == null) {
                Logger2.error("Participant is null - using NullObjectParticipant");
                activeParticipant = Participant.getInstance();
            }
            return this.activeParticipant;
        }
    }

    /**
     * Events for ids missing from participantsById are ignored. isUpdate true selects applyChanges
     * and false selects updateUser. clearChanges runs only after updateParticipant has acted on
     * the new data.
     */
    public final void applyEvent(final TcsUser user, final boolean isUpdate) {
        Participant p = getParticipant(user.id);
        if (!p.isNull()) {
            if (isUpdate) {
                p.applyChanges(user);
            } else {
                p.updateUser(user);
            }

            updateParticipant(p);
            p.clearChanges();
        }
    }

    /**
     * The clone stops later writes to the caller's array from changing the stored ids; null clears
     * all transmitters.
     */
    public final void setTransmittingIds(int[] ids) {
        synchronized (videoLock) {
            transmittingIds = ids == null ? null : ids.clone();
        }
        if (uiListener != null) {
            uiListener.onRosterReady();
        }
    }

    /**
     * Self defaults to PAUSED and others to NO_VIDEO; an id found in the transmitting ids turns
     * either into TRANSMITTING. Example: with ids {4, 9}, the participant with id 9 gets
     * TRANSMITTING.
     */
    public final Participant.VideoStatus getVideoStatus(Participant p) {
        Participant.VideoStatus videoStatus = p.isSelf() ? Participant.VideoStatus.PAUSED
                : Participant.VideoStatus.NO_VIDEO;
        synchronized (videoLock) {
            if (transmittingIds != null) {
                for (final int id : transmittingIds) {
                    if (p.getId() == id) {
                        videoStatus = Participant.VideoStatus.TRANSMITTING;
                        break;
                    }
                }
            }
        }
        return videoStatus;
    }

    /**
     * Orders by the first rule that separates the pair: current video user, then moderator,
     * presenter, co-host and paused video, each sorting first. Pairs of presenters and remaining
     * ties fall back to case-insensitive display name, so "alice" sorts before "Bob".
     */
    private static final class ParticipantComparator implements Comparator {
        @Override
        public final int compare(final Object obj1, final Object obj2) {
            int result = -1;

            final Participant p1 = (Participant) obj1;
            final Participant p2 = (Participant) obj2;

            if (p1.isCurrentVideoUser() && !p2.isCurrentVideoUser()) {
                result = -1;
            } else if (p2.isCurrentVideoUser() && !p1.isCurrentVideoUser()) {
                result = 1;
            } else if (p1.isModerator() && !p2.isModerator()) {
                result = -1;
            } else if (p2.isModerator() && !p1.isModerator()) {
                result = 1;
            } else if (p1.isPresenter()) {
                result = p2.isPresenter()
                        ? (p1.getDisplayName().compareToIgnoreCase(p2.getDisplayName()))
                        : -1;
            } else if (p2.isPresenter()) {
                result = 1;
            } else if (p1.isCoHost() && !p2.isCoHost()) {
                result = -1;
            } else if (p2.isCoHost() && !p1.isCoHost()) {
                result = 1;
            } else if (p1.isVideoPaused() && !p2.isVideoPaused()) {
                result = -1;
            } else if (p2.isVideoPaused() && !p1.isVideoPaused()) {
                result = 1;
            } else {
                result = (p1.getDisplayName().compareToIgnoreCase(p2.getDisplayName()));
            }
            return result;
        }
    }
}
