/*
 * Holds a user's first name, last name and e-mail, built from strings or from JSON. The JSON
 * constructor and toJson use the same three keys, so an object written by toJson can be read back
 * unchanged.
 */
package engine.com.att.connect.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.att.log.Logger2;

/***
 * PersonInfo contains the name and e-mail of a user.<p>
 */
public final class PersonInfo extends BaseModel {

	public PersonInfo(final String firstName, final String lastName, final String email) {
		this.email = email;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public PersonInfo(final JSONObject personInfoObj) {
		try {
			// Keys are read in the order Email, FirstName, LastName; a failure on one leaves the
			// later fields null.
			if (personInfoObj.has("Email"))
				email = personInfoObj.getString("Email");

			if (personInfoObj.has("FirstName"))
				firstName = personInfoObj.getString("FirstName");

			if (personInfoObj.has("LastName"))
				lastName = personInfoObj.getString("LastName");
		} catch (final Exception e) {
			Logger2.e(e);
		}
	}

	/**
	 * A null field is omitted from the output, since org.json drops null values.
	 */
	public JSONObject toJson() {
		final JSONObject personInfoObj = new JSONObject();
		try {
			personInfoObj.put("Email", email);
			personInfoObj.put("FirstName", firstName);
			personInfoObj.put("LastName", lastName);
		} catch (final JSONException e) {
			Logger2.e(e);
		}
		return personInfoObj;
	}

	public String email;

	public String firstName;

	public String lastName;
}
