/*
 * Reads the required integer ID from PARAMS and passes itself to the visitor's id overload.
 */
package engine.com.att.connect.conference.notification;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdNotification extends Notification2 {
	public int id;

	public IdNotification(JSONObject obj) throws JSONException {
		this.id = obj.getInt("ID");
	}

	@Override
	public final void accept(NotificationVisitor visitor) {
		visitor.visit(this);
	}
}
