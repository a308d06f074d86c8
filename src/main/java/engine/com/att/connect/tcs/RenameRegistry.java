package engine.com.att.connect.tcs;

import com.att.log.Logger2;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ParticipantManager;
import engine.com.att.connect.conference.notification.EventStrategies;
import engine.com.att.connect.conference.notification.MuteStrategies;

import java.util.Hashtable;
import java.util.Map;

/**
 * The RenameRegistry keeps track of the MuteStrategies that are associated
 * with a particular uid and of the EventStrategies of the conference.
 * <p/>
 * The collection of strategies is kept until it is cleared.
 */
public final class RenameRegistry {

	/** 
	 * The single instance, created when the class is loaded.
	 */
    private static RenameRegistry instance;

    /**
     * Maps the participant id to the participant's mute strategies.
     */
    private static Map<Integer, MuteStrategies> renames;

    /**
     * Holds the event strategies of the conference, if any.
     */
    private static EventStrategies strategies;

    static {
        // Runs once when the class loads. Creating the instance is what allocates the shared map,
        // so the static methods work from the first call.
        if (instance == null) {
            instance = new RenameRegistry();
        }
    }

    /**
     * Default constructor for registry; creates the strategy map.
     */
    private RenameRegistry() {
        // Hashtable is synchronized on each call and throws on a null key or value, so register
        // must not be given a null strategy.
        renames = new Hashtable<Integer, MuteStrategies>();
    }

    /**
     * Checks whether the mute strategies registered for the participant
     * allow the given function.
     *
     * @param target      the participant to be checked
     * @param functionName to be checked if it can be performed by the target
     * @return boolean if the strategy has an existence and can be performed
     *         by the target participant.
     */
    public static boolean isParticipantAllowed(Participant target, String functionName) {
        // Only state 2 counts as allowed. A participant with no registered strategies maps to -1
        // and so returns false.
        final int targetId = target.getId();
        final MuteStrategies strategies = renames.get(targetId);
        final int result;
        if (strategies != null) {
            result = strategies.getStrategy(functionName);
        } else {
            result = -1;
        }
        return result == 2;
    }

    /**
     * Checks whether the event strategies allow the given function.
     *
     * @param functionName to be checked
     * @return boolean if the strategy has an existence and can be performed.
     */
    public static boolean isEventAllowed(String functionName) {
        // False when no event strategies are set; otherwise only state 2 allows the function.
        return (strategies != null) && (strategies.getStrategy(functionName) ==
                2);
    }

    /**
     * Register the association of a particular participant and mute strategy.
     *
     * @param uid  is the user id of the participant to be mapped
     * @param muteStrategy is that mappable entity
     */
    public static void register(int uid, MuteStrategies muteStrategy) {
        // Stored before the lookup, so the entry is kept even when the manager is null or the
        // participant is unknown.
        renames.put(uid, muteStrategy);
        final Participant p;
        final ParticipantManager manager = ConferenceManager.SingletonHolder.INSTANCE.session.participants;
        if (manager != null) {
            p = manager.getParticipant(uid);
            if (!p.isNull()) {
                // A known participant is refreshed through the manager after the new strategy is
                // stored.
                manager.updateParticipant(p);
            } else {
                Logger2.error(" participant null and not found for uid: " + uid);

            }
        }
    }

    /**
     * Sets the event strategies of the conference.
     *
     * @param eventStrategies gained by the conference
     */
    public static void setEventStrategies(EventStrategies eventStrategies) {
        strategies = eventStrategies;
    }

    /**
     * Clears both the strategy map and the registered
     * {@code EventStrategies}.
     */
    public static void clear() {
        // Empties the shared map in place; the same map stays in use.
        renames.clear();
        if (strategies != null) {
            strategies.strategies = null;
            strategies = null;
        }
    }

    /**
     * True while no participant has mute strategies from the server; event strategies are not
     * counted.
     */
    public static boolean isModeratorMode() {
        return renames.isEmpty();
    }
}
