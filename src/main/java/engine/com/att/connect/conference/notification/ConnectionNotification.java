/*
 * Builds a TcsUser from PARAMS with the one-argument constructor and passes the notification to
 * the visitor's connection overload.
 */
package engine.com.att.connect.conference.notification;

import engine.com.att.connect.tcs.TcsUser;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConnectionNotification extends Notification2 {
    public TcsUser media;

    public ConnectionNotification(JSONObject obj) throws JSONException {
        this.media = new TcsUser(obj);
    }

    @Override
    public final void accept(NotificationVisitor visitor) {
        visitor.visit(this);
    }
}
