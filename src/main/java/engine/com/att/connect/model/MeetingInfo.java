/*
 * Identifies a meeting by its conference code and meeting key and writes the non-empty codes as
 * JSON.
 */
package engine.com.att.connect.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.att.log.Logger2;

/***
 * MeetingInfo contains the codes that identify a meeting.<p>
 */
public final class MeetingInfo extends BaseModel {

	public MeetingInfo(final String conferenceCode, final String meetingKey) {
		this(conferenceCode, meetingKey ,(byte)0);
	}
	
	/**
	 * The byte argument is not read; this constructor is reached only through the public one and
	 * clears the three optional codes.
	 */
	private MeetingInfo(final String conferenceCode, final String meetingKey, byte dummy) {
		this.conferenceCode = conferenceCode;
		this.meetingKey = meetingKey;
		meetingAccessCode = null;
		bridgePhone = null;
		origin = null;
	}
	
	public JSONObject toJson() {
		final JSONObject meetingInfoObj = new JSONObject();
		try {
			// Each key is written only when its value is non-null and non-empty, so conferenceCode
			// "" with meetingKey "k1" yields {"MeetingKey":"k1"}.
			if ((conferenceCode != null) && !conferenceCode.equals(""))
				meetingInfoObj.put("ConferenceCode", conferenceCode);

			if ((meetingKey != null) && !meetingKey.equals(""))
				meetingInfoObj.put("MeetingKey", meetingKey);

			if ((meetingAccessCode != null) && !meetingAccessCode.equals(""))
				meetingInfoObj.put("MeetingAccessCode", meetingAccessCode);

			if ((bridgePhone != null) && !bridgePhone.equals(""))
				meetingInfoObj.put("BridgePhone", bridgePhone);

			if ((origin != null) && !origin.equals(""))
				meetingInfoObj.put("Origin", origin);
		} catch (final JSONException e) {
			Logger2.e(e);
		}
		return meetingInfoObj;
	}

	public String conferenceCode;

	public String meetingKey;

	/**
	 * No code in this class assigns this, bridgePhone or origin after the constructor sets them to
	 * null, so toJson skips all three.
	 */
	private String meetingAccessCode;

	private String bridgePhone;

	private String origin;
	
	/**
	 * meetingId is not set by either constructor and is not written by toJson.
	 */
	public String meetingId;
}
