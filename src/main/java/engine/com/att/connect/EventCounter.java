package engine.com.att.connect;

/**
 * Holds an event count.
 *
 */
public final class EventCounter {

    /**
     * The count starts at zero, and callers read and change it directly.
     */
    public int count = 0;

}
