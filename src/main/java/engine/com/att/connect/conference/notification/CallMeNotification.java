/*
 * Parses a call-me result with required ERR and IDN fields; accept only calls visitCallMeResult,
 * and the private fields are exposed solely through toString.
 */
package engine.com.att.connect.conference.notification;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallMeNotification extends Notification2 {
	private int error;
	private String callMeNumber;

	public CallMeNotification(JSONObject obj) throws JSONException {
		this.error = obj.getInt("ERR");
		this.callMeNumber = obj.getString("IDN");
	}

	@Override
	public final void accept(NotificationVisitor visitor) {
		visitor.visitCallMeResult();
	}

	@Override
	public final String toString() {
		// Prints, for example, TCSCallmeResultNotification [error=0, callMeNumber=100].
		StringBuilder builder = new StringBuilder(
				"TCSCallmeResultNotification [");
		builder.append("error=").append(this.error).append(", callMeNumber=")
				.append(this.callMeNumber).append(']');
		return builder.toString();
	}
}
