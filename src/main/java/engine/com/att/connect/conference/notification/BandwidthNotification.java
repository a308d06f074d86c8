/*
 * Reads the required BW_LIMIT integer from PARAMS and passes itself to the visitor's bandwidth
 * overload.
 */
package engine.com.att.connect.conference.notification;

import org.json.JSONException;
import org.json.JSONObject;

public final class BandwidthNotification extends Notification2 {
	public int bwLimit;

	public BandwidthNotification(JSONObject obj) throws JSONException {
		this.bwLimit = obj.getInt("BW_LIMIT");
	}

	@Override
	public final void accept(NotificationVisitor visitor) {
		visitor.visit(this);
	}
}
