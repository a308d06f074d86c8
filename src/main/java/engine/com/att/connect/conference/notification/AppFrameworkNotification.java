/*
 * Parses an app-framework PARAMS object into an AppFrameworkData and passes the notification to
 * the visitor's app-framework overload.
 */
package engine.com.att.connect.conference.notification;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppFrameworkNotification extends Notification2 {
	public AppFrameworkData data;

	public AppFrameworkNotification(JSONObject obj) throws JSONException {
		// MTYPE and SHOW are required and throw JSONException if absent; MSGID defaults to 0 and
		// MSG to an empty string.
		this.data = new AppFrameworkData(obj.getInt("MTYPE"),
				obj.getInt("SHOW"), obj.optInt("MSGID"), obj.optString("MSG", ""));
	}

	@Override
	public final void accept(NotificationVisitor visitor) {
		visitor.visit(this);
	}
}
