package engine.com.att.connect.conference.notification;

import org.json.JSONObject;

/**
 * Parsed from NOTIF 26. It keeps its PARAMS, but no visitor handles it, so accept does nothing.
 */
public final class ParamsNotification extends Notification2 {
	public final JSONObject params;

	public ParamsNotification(JSONObject params) {
		this.params = params;
	}

	@Override
	public final void accept(NotificationVisitor visitor) {
	}
}
