/*
 * Holds the VER string, taken from either the top-level entry or PARAMS depending on where parse
 * found it.
 */
package engine.com.att.connect.conference.notification;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionNotification extends Notification2 {
    public String version;

    public VersionNotification(JSONObject obj) throws JSONException {
        this.version = obj.getString("VER");
    }

    @Override
    public final void accept(NotificationVisitor visitor) {
        visitor.visit(this);
    }
}
