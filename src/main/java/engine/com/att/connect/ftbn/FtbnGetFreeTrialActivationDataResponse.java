/*
 * Parses a GetFreeTrialActivationData reply into public fields, reading each key only when it is
 * present. ErrorData becomes a RetryInfo and ActivationInformation is mapped into a
 * ConnectionInfo, and both are skipped when the value is JSON null.
 */
package engine.com.att.connect.ftbn;

import com.att.log.Logger2;
import engine.com.att.connect.accountstate.ConnectionInfo;
import engine.com.att.connect.accountstate.RetryInfo;
import org.json.JSONObject;

/**
 * This hold all response information of  GetFreeTrialActivationData API
 *
 */
public final class FtbnGetFreeTrialActivationDataResponse {

	public int state;
	public String responseCode;
	private String message;

	/**
	 * Seconds the reply asks to wait before the next poll, 0 when the key is absent.
	 */
	public int secondsTillNextPoll;
	public RetryInfo errorData;
	public ConnectionInfo activationInformation; // Account activation information, if the response carries it.


	public FtbnGetFreeTrialActivationDataResponse(JSONObject resp) {
		try {
			if (resp.has("State"))
				state = resp.getInt("State");
			if (resp.has("ResponseCode"))
				responseCode = resp.getString("ResponseCode");
			if (resp.has("Message"))
				message = resp.getString("Message");
			if (resp.has("SecondsTillNextPoll"))
				secondsTillNextPoll = resp.getInt("SecondsTillNextPoll");
			if (resp.has("ErrorData")) {
				Object o = resp.get("ErrorData");
				if (!o.equals(JSONObject.NULL)) {
					JSONObject jsoob = (JSONObject) o;
					errorData = new RetryInfo(jsoob);
				}
			}
			if (resp.has("ActivationInformation")) {
				Object o = resp.get("ActivationInformation");
				if (!o.equals(JSONObject.NULL)) {
					JSONObject ai = (JSONObject) o;
					// Keys map to differently named fields: Username to userName, Password to
					// password, VaccUrl to serviceUrl, AccountDisplayName to clientId and Tcid to
					// token, and a missing key leaves its field unset.
					ConnectionInfo connectInfo = new ConnectionInfo();
					if (ai.has("Username"))
						connectInfo.userName = ai.getString("Username");
					if (ai.has("Password"))
						connectInfo.password = ai.getString("Password");
					if (ai.has("VaccUrl"))
						connectInfo.serviceUrl = ai.getString("VaccUrl");
					if (ai.has("AccountDisplayName"))
						connectInfo.clientId = ai.getString("AccountDisplayName");
					if (ai.has("Tcid"))
						connectInfo.token = ai.getString("Tcid");

					// Assigned only after all present keys were read, so a failure inside this
					// block leaves activationInformation null rather than half filled.
					activationInformation = connectInfo;
				}
			}

		} catch (Exception e) {

			// Any exception, including a failed cast of ErrorData or ActivationInformation, is
			// logged and ends parsing, and fields read before it keep their values.
			Logger2.exception(e);
		}

	}
}
