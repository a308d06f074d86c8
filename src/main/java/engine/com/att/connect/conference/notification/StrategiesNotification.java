/*
 * Builds MuteStrategies, including its UID, from PARAMS and passes the notification to the
 * visitor's strategy overload.
 */
package engine.com.att.connect.conference.notification;

import org.json.JSONException;
import org.json.JSONObject;

public final class StrategiesNotification extends Notification2 {
	public MuteStrategies strategies;

	public StrategiesNotification(JSONObject obj) throws JSONException {
		this.strategies = new MuteStrategies(obj);
	}

	@Override
	public final void accept(NotificationVisitor visitor) {
		visitor.visit(this);
	}
}
