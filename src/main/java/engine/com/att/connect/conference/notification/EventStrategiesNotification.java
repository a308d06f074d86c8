/*
 * Builds EventStrategies from PARAMS and passes the notification to the visitor's event-strategy
 * overload.
 */
package engine.com.att.connect.conference.notification;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventStrategiesNotification extends Notification2 {
	public EventStrategies strategies;

	public EventStrategiesNotification(JSONObject obj) throws JSONException {
		this.strategies = new EventStrategies(obj);
	}

	@Override
	public final void accept(NotificationVisitor visitor) {
		visitor.visit(this);
	}
}
