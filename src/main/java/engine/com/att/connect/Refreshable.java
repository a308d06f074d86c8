package engine.com.att.connect;

/**
 * Interface for <code>Refreshable</code> listeners that will react appropriately to
 * a change
 *
 */
public interface Refreshable {

    /**
     * Refresh the visualization of the object that implements this interface
     * to make it reflect the current state.
     */
    void refresh();

}
