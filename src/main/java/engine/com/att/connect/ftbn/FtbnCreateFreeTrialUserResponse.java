/*
 * Builds a response object from a JSON reply by copying each key that is present into a public
 * field. Absent keys leave the field at its default (0 or null), and a JSON null for
 * UserTransactionId or ErrorData leaves that field null.
 */
package engine.com.att.connect.ftbn;

import com.att.log.Logger2;
import engine.com.att.connect.accountstate.RetryInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed response of the create free trial user call.
 * Read keys: "State", "UserTransactionId", "PollInterval",
 * "PollMaxTimeoutDuration" and "ErrorData".
 */
public final class FtbnCreateFreeTrialUserResponse {

	public int state;
	public String userTransactionId;
	public int pollInterval;
	public int pollMaxTimeoutDuration;
	public RetryInfo errorData;

	public FtbnCreateFreeTrialUserResponse(JSONObject resp) {
		
		// If a JSONException occurs, such as a non-numeric State, it is logged and parsing stops,
		// so fields after the failing key keep their defaults and the caller gets a partly filled
		// object instead of an exception.
		try {
			if (resp.has("State"))
				state = resp.getInt("State");
			
			if (resp.has("UserTransactionId")) {
				Object o = resp.get("UserTransactionId");
				if (!o.equals(JSONObject.NULL))
					userTransactionId = (String) o;
			}
			
			if (resp.has("PollInterval"))
				pollInterval = resp.getInt("PollInterval");
			
			if (resp.has("PollMaxTimeoutDuration"))
				pollMaxTimeoutDuration = resp.getInt("PollMaxTimeoutDuration");
			
			if (resp.has("ErrorData")) {
				Object o = resp.get("ErrorData");
				if (o.equals( JSONObject.NULL ) )
					errorData = null;
				else
					errorData = new RetryInfo( (JSONObject)o );
			}
			
		} catch (JSONException e) {		
			Logger2.error(e, "error creating FtbnCreateFreeTrialUserResponse");
		}	
	}
	
	
	
}
