/*
 * Sends resource 720902 for the given id at priority 25000. Each entry of the response's RETURN
 * array is parsed into a notification and kept in a public list.
 */
package engine.com.att.connect.tcs;

import com.att.log.Logger2;
import engine.com.att.connect.conference.notification.Notification2;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens the TCS connection and collects the notifications returned with
 * the response.
 */
public final class OpenConnectionRequest extends TcsRequest {

    public List<Notification2> notifications = new Vector<Notification2>();

    public OpenConnectionRequest(final int requestId) {
        super(720902, requestId);
        // Overrides the default of 30000 that the TcsRequest constructor passes on.
        this.priority = 25000;
    }

    @Override
    protected void readResult(JSONObject result) {
        // This runs only when RETURN holds no error object. If RETURN is not an array, nothing is
        // added, and entries that fail to parse are logged and skipped.
        JSONArray array = result.optJSONArray("RETURN");
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                Notification2 notification = Notification2.parse(array, i);
                if (notification != null) {
                    notifications.add(notification);
                } else {
                    Logger2.debug("Error creatingTCSNotification");
                }
            }
        }
    }

    public boolean isEmpty() {
        return notifications.isEmpty();
    }

    @Override
    public String toString() {
        return "TCSOpenConnectionRequest";
    }

}
