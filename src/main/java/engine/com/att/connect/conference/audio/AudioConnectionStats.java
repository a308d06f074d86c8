package engine.com.att.connect.conference.audio;

import com.att.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the audio connections made during the meeting, by audio connection type.
 */
public final class AudioConnectionStats {
    private static final AudioConnectionStats INSTANCE = new AudioConnectionStats();

    /** The counts of the current meeting. */
    public final Counts current = new Counts();

    private AudioConnectionStats() {
    }

    public static AudioConnectionStats getInstance() {
        return INSTANCE;
    }

    public static final class Counts {
        private final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();

        /**
         * Adds one connection of the given type.
         */
        public final synchronized void record(int type) {
            Integer count = counts.get(type);
            counts.put(type, count == null ? 1 : count + 1);
            Logger2.info("audio connection type %d: %d", type, counts.get(type));
        }
    }
}
