/*
 * Credentials whose JSON form also carries a username encryption type.
 */
package engine.com.att.connect.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.att.log.Logger2;

/***
 * UsernameEncryptedCredentials are credentials that also carry the user name encryption type.<p>
 */
public final class UsernameEncryptedCredentials extends Credentials {
	public UsernameEncryptedCredentials(final String username, final String password) {
		// The password encryption type is fixed at 1 for this subclass.
		super(username, password, 1);
	}

	@Override
	public JSONObject toJson() {
		// Reuses the parent's Password, PasswordEncryptionType and UserName keys and adds one
		// more.
		final JSONObject usernameEncryptedCredentialsObj = super.toJson();
		try {
			usernameEncryptedCredentialsObj.put("UsernameEncryptionType", usernameEncryptionType);
		} catch (final JSONException e) {
			Logger2.e(e);
		}
		return usernameEncryptedCredentialsObj;
	}

	/**
	 * Set only here, so every instance writes 1.
	 */
	private int usernameEncryptionType = 1;
}
