package engine.com.att.connect.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.att.log.Logger2;

/**
 * Credentials represents a model for user's login credentials. <p>
 */
public class Credentials extends BaseModel {
	/**
	 * Constructor of Credentials class.
	 * 
	 * @param username
	 *            User name
	 * @param password
	 *            Password
	 * @param passwordEncryptionType
	 *            Password Encryption Type
	 */
	public Credentials(final String username, final String password,
			final int passwordEncryptionType) {
		this.password = password;
		this.passwordEncryptionType = passwordEncryptionType;
		this.userName = username;
	}

	/**
	 * Each key is optional, and an absent key leaves its field at null or 0. Keys are read in
	 * order, so a bad PasswordEncryptionType is logged and leaves userName unset.
	 */
	public Credentials(final JSONObject info) {
		try {			
			if (info.has("Password"))
				password = info.getString("Password");

			if (info.has("PasswordEncryptionType"))
				passwordEncryptionType = info.getInt("PasswordEncryptionType");

			if (info.has("UserName"))
				userName = info.getString("UserName");
		} catch (final Exception e) {
			Logger2.e(e);
		}
	}

	/**
	 * toJson() is going to translate Credentials object into JSONObject.
	 * 
	 * @return New JSONObject
	 */
	public JSONObject toJson() {
		// org.json drops a key whose value is null, so a null password or user name is left out of
		// the object.
		final JSONObject credentialsObj = new JSONObject();
		try {
			credentialsObj.put("Password", password);
			credentialsObj.put("PasswordEncryptionType", passwordEncryptionType);
			credentialsObj.put("UserName", userName);
		} catch (final JSONException e) {
			Logger2.e(e);
		}
		return credentialsObj;
	}

	public String password;

	public int passwordEncryptionType;

	public String userName;
}
