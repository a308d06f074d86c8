/*
 * Carries one log session value, built from a string or from JSON and written back under the
 * LogSid key.
 */
package engine.com.att.connect.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.att.log.Logger2;

public final class LogInfo extends BaseModel {
	public LogInfo(final String logSid) {
		this.logSid = logSid;
	}

	public LogInfo(final JSONObject logInfoJson) {
		try {
			// Without a LogSid key the field stays null, and toJson then emits an object with no
			// key, because org.json drops null values.
			if (logInfoJson.has("LogSid"))
				logSid = logInfoJson.getString("LogSid");
		} catch (final Exception e) {
			Logger2.e(e);
		}
	}

	public JSONObject toJson() {
		final JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("LogSid", logSid);
		} catch (final JSONException e) {
			Logger2.e(e);
		}
		return jsonObj;
	}

	public String logSid;
}
