/*
 * Holds the current event data and call status and, whenever setInfo replaces the data, refreshes
 * each Refreshable in listeners and then the single listener. isReady needs data that offers
 * dial-in.
 */
package engine.com.att.connect;

import engine.com.att.connect.tcs.EventData;

import java.util.List;
import java.util.Vector;

public final class SessionHolder {

    public EventData info;

    public CallStatus status;

    Refreshable listener;

    private List<Refreshable> listeners = new Vector<Refreshable>();

    /**
     * @param info the info to set
     */
    public final synchronized void setInfo(final EventData info) {
        this.info = info;

        // Refreshes run while this object's lock is held.
        for (int i = 0; i < listeners.size(); i++) {
            Refreshable listener = listeners.get(i);
            listener.refresh();
        }

        // No null check: a null listener throws after the list was refreshed.
        listener.refresh();
    }

    public final boolean isReady() {
        // Null info gives false without calling hasDialIn.
        return info != null && info.hasDialIn();
    }
}
