package engine.com.att.connect.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.att.log.Logger2;

/***
 * LoginInfo contains the personal data and the credentials of a user. <p>
 */
public final class LoginInfo extends BaseModel {
	/**
	 * Constructor of LoginInfo class.
	 * 
	 * @param firstName
	 *            First name
	 * @param lastName
	 *            Last name
	 * @param email
	 *            E-mail
	 * @param username
	 *            User name
	 * @param password
	 *            Password
	 * @param passwordEncryptionType
	 *            Password Encryption Type
	 */
	public LoginInfo(final String firstName, final String lastName, final String email, final String username, final String password, final int passwordEncryptionType) {
		personInfo = new PersonInfo(firstName, lastName, email);
		credentials = new Credentials(username, password, passwordEncryptionType);
	}

	/**
	 * Constructor of LoginInfo class.
	 * 
	 * @param loginInfoObj
	 *            JSON object that contains login information
	 */
	public LoginInfo(final JSONObject loginInfoObj) {
		// A key whose value is not an object throws. The exception is logged and leaves that part,
		// and any part read after it, null.
		try {
			if (loginInfoObj.has("FirstLastNameEmail") && !loginInfoObj.isNull("FirstLastNameEmail")) {
				final JSONObject personInfoObj = loginInfoObj.getJSONObject("FirstLastNameEmail");
				if (!personInfoObj.equals(JSONObject.NULL))
					personInfo = new PersonInfo(personInfoObj);
			}

			if (loginInfoObj.has("UserNamePassword")) {
				final JSONObject credentialsObj = loginInfoObj.getJSONObject("UserNamePassword");
				if (!credentialsObj.equals(JSONObject.NULL))
					credentials = new Credentials(credentialsObj);
			}

		} catch (final JSONException e) {
			Logger2.e(e);
		}
	}

	/**
	 * Convert the LoginInfo to a JSONObject.
	 * 
	 * @return New JSON object.
	 */
	public JSONObject toJson() {
		// credentials must be set before calling; the JSON constructor can leave it null. A null
		// personInfo is written as JSON null.
		final JSONObject json = new JSONObject();
		try {
			json.put("FirstLastNameEmail", personInfo == null ? JSONObject.NULL : personInfo.toJson());
			json.put("UserNamePassword", credentials.toJson());
		} catch (final JSONException e) {
			Logger2.e(e);
		}
		return json;
	}

	/** User credentials for the login */
	public Credentials credentials;

	/** Name and e-mail of the user */
	public PersonInfo personInfo;
}
