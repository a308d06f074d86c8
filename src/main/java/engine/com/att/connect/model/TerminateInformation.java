/*
 * Describes why a session ended: its error codes, message, title and whether the client ended it.
 * One constructor builds a client-side termination and the other parses a server reply.
 */
package engine.com.att.connect.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.att.log.Logger2;

public final class TerminateInformation extends BaseModel {

	/**
	 * Marks the end as client-initiated with an empty error list and a null message and title.
	 */
	public TerminateInformation() {
		errors = new ArrayList<Integer>();
		isClientTermination = true;
	}
	public TerminateInformation(final JSONObject terminateInfoJson) {
		try {
		// If Errors is absent, errors stays null, unlike the empty list from the no-argument
		// constructor, and isClientTermination stays false.
		if (terminateInfoJson.has("Errors"))
		{
			final JSONArray arry = terminateInfoJson.getJSONArray("Errors");
			final int size = arry.length();
			errors = new ArrayList<Integer>(size);
			for (int i = 0; i < size; i++) {
				// A non-numeric element throws here, which is logged and also skips Message and
				// Title.
				final Integer error = arry.getInt(i);
				errors.add(error);
			}
		}
		
		if (terminateInfoJson.has("Message"))
			message = terminateInfoJson.getString("Message");
		
		if (terminateInfoJson.has("Title"))
			title = terminateInfoJson.getString("Title");
		} catch (final Exception e)
		{
			Logger2.e(e);
		}
	}
	
	@Override
	public String toString() {
		return "GGTerminateInformation [errors=" + errors + ", message=" + message + ", title=" + title + ", isClientTermination=" + isClientTermination + "]";
	}
	public List<Integer> errors;
	public String message;
	public String title;	
	public boolean isClientTermination;
}
