/*
 * Parses the details of one VACC entry from JSON: its version, URLs, SSL flag, notice, name and
 * unique id.
 */
package engine.com.att.connect.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.att.log.Logger2;

public final class VaccDetails extends BaseModel {

	public VaccDetails(final JSONObject vaccInfoObj) {
		try {
			// Keys are read in order; the first JSONException is logged and leaves every later
			// field unset.
			if (vaccInfoObj.has("AccVersion"))
				accVersion = vaccInfoObj.getString("AccVersion");

			if (vaccInfoObj.has("EventEntryUrl"))
				eventEntryUrl = vaccInfoObj.getString("EventEntryUrl");

			if (vaccInfoObj.has("ExternalUrl"))
				externalUrl = vaccInfoObj.getString("ExternalUrl");

			// getBoolean throws JSONException for a value that is not a boolean, which is the only
			// exception type caught here.
			if (vaccInfoObj.has("IsSSLEnabled"))
				isSslEnabled = vaccInfoObj.getBoolean("IsSSLEnabled");

			if (vaccInfoObj.has("LegalNotice"))
				legalNotice = vaccInfoObj.getString("LegalNotice");

			if (vaccInfoObj.has("Name"))
				name = vaccInfoObj.getString("Name");

			if (vaccInfoObj.has("UniqueVaccId"))
				uniqueVaccId = vaccInfoObj.getString("UniqueVaccId");
		} catch (final JSONException e) {
			Logger2.e(e);
		}
	}

	private String accVersion;
	private String eventEntryUrl;
	public String externalUrl;
	/**
	 * The boxed Boolean stays null when the key is absent, so code that unboxes it must check for
	 * null first.
	 */
	private Boolean isSslEnabled;
	private String legalNotice;
	public String name;
	public String uniqueVaccId;
}
