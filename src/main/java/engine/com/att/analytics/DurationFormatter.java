package engine.com.att.analytics;

/**
 * Turns a duration into the label of an analytics event.
 */
public final class DurationFormatter {
    private DurationFormatter() {
    }

    /**
     * @param elapsedMillis the duration in milliseconds
     * @return the whole seconds, e.g. "12 sec" for 12 345 ms
     */
    public static String format(long elapsedMillis) {
        return (elapsedMillis / 1000) + " sec";
    }
}
