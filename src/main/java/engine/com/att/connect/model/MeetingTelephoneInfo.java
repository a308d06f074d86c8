/*
 * Reads the meeting and telephone identifiers from a JSON reply.
 */
package engine.com.att.connect.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.att.log.Logger2;

/***
 * MeetingTelephoneInfo holds the meeting ID and the telephone ID.<p>
 */
public final class MeetingTelephoneInfo extends BaseModel {

	public MeetingTelephoneInfo(final JSONObject info)
	{
		try {
			// Both keys are required: if MeetingID is missing, getString throws, the error is
			// logged and neither field is set.
			meetingId = info.getString("MeetingID");
			telephoneId = info.getString("TelephoneID");
		} catch (final JSONException e)
		{
			Logger2.e(e);
		}
	}
	
	public String meetingId;

	private String telephoneId;
}
