/*
 * Reads the required integer PANUM from PARAMS and passes itself to the visitor's pan overload.
 */
package engine.com.att.connect.conference.notification;

import org.json.JSONException;
import org.json.JSONObject;

public final class PanNotification extends Notification2 {
    public int panNumber;

    public PanNotification(JSONObject obj) throws JSONException {
        this.panNumber = obj.getInt("PANUM");
    }

    @Override
    public final void accept(NotificationVisitor visitor) {
        visitor.visit(this);
    }
}
