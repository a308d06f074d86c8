/*
 * Reads the required URL string from PARAMS and passes itself to the visitor's url overload.
 */
package engine.com.att.connect.conference.notification;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlNotification extends Notification2 {
	public String url;

	public UrlNotification(JSONObject obj) throws JSONException {
		this.url = obj.getString("URL");
	}

	@Override
	public final void accept(NotificationVisitor visitor) {
		visitor.visit(this);
	}
}
