/*
 * Collects each object of the required WBOPS array in order; accept is empty, so the list is never
 * handed to a visitor.
 */
package engine.com.att.connect.conference.notification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WbOpsNotification extends Notification2 {

	private List<JSONObject> operations = new ArrayList<JSONObject>();

	public WbOpsNotification(JSONObject obj) throws JSONException {
		JSONArray wbops = obj.getJSONArray("WBOPS");
		// An element that is not an object throws JSONException, and the whole notification fails.
		for (int i = 0; i < wbops.length(); i++)
			this.operations.add(wbops.getJSONObject(i));
	}

	@Override
	public final void accept(NotificationVisitor visitor) {
	}
}
