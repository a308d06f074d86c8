/*
 * Parses the activation reply into login credentials, meeting telephone details, VACC details and
 * a result code. Keys are read in a fixed order with json.get, which throws when a key is absent.
 * The catch logs and stops, so fields read before the failure keep their values and later ones
 * stay null or 0.
 */
package engine.com.att.connect.gateway;

import com.att.log.Logger2;

import engine.com.att.connect.model.LoginInfo;
import engine.com.att.connect.model.MeetingTelephoneInfo;
import engine.com.att.connect.model.VaccDetails;

import org.json.JSONObject;

public final class ActivationResponse {

    public LoginInfo accountCredentials;
    public MeetingTelephoneInfo meetingDetails;
    public VaccDetails vaccDetails;
    private String errorMessage;
    public int result;
    public ActivationResponse(JSONObject json) {
		try {

            Object o;

            o = json.get("AccUserCredentials");
            // JSONObject.NULL marks a null sent by the server, and the field then stays null.
            if (!o.equals(JSONObject.NULL)) accountCredentials = new LoginInfo((JSONObject) o);

            errorMessage = json.getString("ErrorMessage");

            result = json.getInt("Result");


            o = json.get("UserMeetingDetails");
            if (!o.equals(JSONObject.NULL)) meetingDetails = new MeetingTelephoneInfo((JSONObject) o);


            o = json.get("VaccDetailsBase");
            if (!o.equals(JSONObject.NULL)) vaccDetails = new VaccDetails((JSONObject) o);


		} catch (Exception e) {
			Logger2.e(e);
		}
	}
}
