package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Will stop the video for an user id.
 */
public final class StopVideoTransmissionRequest extends TcsRequest {
	private int uid;

	/**
	 * Constructor.
	 * @param tcsId is the id of the user
	 * @param uid is the user id being stopped.
	 */
	public StopVideoTransmissionRequest(int tcsId, int uid) {
		super(1310725, tcsId);
		this.uid = uid;
	}

	@Override
	protected void appendArgs(JSONArray args) throws JSONException {
		// This UID sits inside ARGS and names the user being stopped. The top-level UID carries
		// tcsId.
		args.put(new JSONObject().put("UID", uid));
	}

	public String toString() {
		return "TCSStopVideoTransmissionRequest";
	}
}
