package engine.com.att.connect.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.att.log.Logger2;

/***
 * NegotiateInformation contains the errors, message and title of a negotiation. <p>
 */
public final class NegotiateInformation extends BaseModel {
	/**
	 * Constructor of NegotiateInformation class.
	 * 
	 * @param negotiateInfoJson
	 *            JSON object that has negotiate information related attributes
	 */
	public NegotiateInformation(final JSONObject negotiateInfoJson) {
		// Errors stays null when the key is absent. A non-integer element stops parsing, leaving
		// errors partly filled and message and title unset.
		try {
			if (negotiateInfoJson.has("Errors")) {
				final JSONArray arry = negotiateInfoJson.getJSONArray("Errors");
				final int size = arry.length();
				errors = new ArrayList<Integer>(size);
				for (int i = 0; i < size; i++) {
					final Integer error = arry.getInt(i);
					errors.add(error);
				}
			}

			if (negotiateInfoJson.has("Message"))
				message = negotiateInfoJson.getString("Message");

			if (negotiateInfoJson.has("Title"))
				title = negotiateInfoJson.getString("Title");
		} catch (final Exception e) {
			Logger2.e(e);
		}
	}

	@Override
	public String toString() {
		// errors prints as null when no Errors key was received.
		return "GGNegotiateInformation [errors=" + errors + ", message=" + message + ", title=" + title + "]";
	}

	public List<Integer> errors;

	private String message;

	private String title;
}
