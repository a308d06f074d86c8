/*
 * Wraps PARAMS in a TcsUser built with the extra byte argument 0, unlike the one-argument form
 * used by ConnectionNotification, and passes itself to the visitor.
 */
package engine.com.att.connect.conference.notification;

import engine.com.att.connect.tcs.TcsUser;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConnectionInfoNotification extends Notification2 {
    public TcsUser media;

    public ConnectionInfoNotification(JSONObject obj) throws JSONException {
        this.media = new TcsUser(obj, (byte) 0);
    }

    @Override
    public final void accept(NotificationVisitor visitor) {
        visitor.visit(this);
    }
}
