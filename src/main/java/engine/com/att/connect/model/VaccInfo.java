/*
 * Pairs a unique VACC id with its URL and writes both as JSON.
 */
package engine.com.att.connect.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.att.log.Logger2;

public final class VaccInfo extends BaseModel {
	public VaccInfo(final String uniqueVaccId, final String vaccUrl) {
		this.uniqueVaccId = uniqueVaccId;
		this.vaccUrl = vaccUrl;
	}

	/**
	 * A null id or URL is left out of the output, because org.json drops null values.
	 */
	public JSONObject toJson() {
		final JSONObject vaccInfoObj = new JSONObject();
		try {
			vaccInfoObj.put("UniqueVaccId", uniqueVaccId);
			vaccInfoObj.put("VaccUrl", vaccUrl);
		} catch (final JSONException e) {
			Logger2.e(e);
		}
		return vaccInfoObj;
	}

	public String uniqueVaccId;
	public String vaccUrl;
}
