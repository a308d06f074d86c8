/*
 * Holds the client's version, operating system and device details and writes them as one JSON
 * object with fixed key names. Values are set in the constructor and only read by toJson.
 */
package engine.com.att.connect.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.att.log.Logger2;

public final class ClientInfo extends BaseModel {
	public ClientInfo(final String clientVersion, final String operatingSystem,
			final String operatingSystemVersion, final String handleVersion, final String deviceModel) {
		this.clientVersion = clientVersion;
		// The Windows flag is false whatever operatingSystem holds, and nothing else in this class
		// changes it.
		isWindowsOs = false;
		this.operatingSystem = operatingSystem;
		this.operatingSystemVersion = operatingSystemVersion;
		// The handleVersion argument is what toJson later writes under ParticipantVersion.
		participantVersion = handleVersion;
		this.deviceModel = deviceModel;
	}

	public JSONObject toJson() {
		final JSONObject clientInfoObj = new JSONObject();
		try {
			clientInfoObj.put("ClientType", clientType);
			clientInfoObj.put("ClientVersion", clientVersion);
			clientInfoObj.put("IsWindowsOs", isWindowsOs);
			clientInfoObj.put("OperatingSystem", operatingSystem);
			clientInfoObj.put("OperatingSystemVersion", operatingSystemVersion);
			clientInfoObj.put("ParticipantVersion", participantVersion);
			// IsParticipantExist is a constant true with no backing field.
			clientInfoObj.put("IsParticipantExist", true);
			clientInfoObj.put("DeviceModel", deviceModel);
		} catch (final JSONException e) {
			Logger2.e(e);
		}
		return clientInfoObj;
	}

	/**
	 * clientType stays 0, since no code here assigns it.
	 */
	private int clientType = 0;
	private String clientVersion;
	private boolean isWindowsOs;
	private String operatingSystem;
	private String operatingSystemVersion;
	private String participantVersion;
	private String deviceModel;
}
