/*
 * Builds the gateway Login call and parses the reply into a LoginResult. The constructor only
 * stores the client, EES, event, user and VACC info objects plus an optional header map. addParams
 * turns them into request parameters when the body is built, and onResponse keeps the parsed
 * result in response. GatewayManager.sendRequest fills the constructor from the session and may
 * set legalNoticeAccepted before sending.
 */
package engine.com.att.connect.gateway;

import com.att.log.Logger2;

import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.model.ClientInfo;
import engine.com.att.connect.model.LogInfo;
import engine.com.att.connect.model.LoginInfo;
import engine.com.att.connect.model.MeetingInfo;
import engine.com.att.connect.model.VaccInfo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in to the gateway.
 */
public final class LoginRequest extends GatewayRequest {

	private ClientInfo clientInfo;
	private LogInfo eesInfo;
	private MeetingInfo eventCredentials;
	private LoginInfo userCredentials;
    private boolean nonMandatoryUpgrade;
	private Map<String, String> additionalInfo;

	private VaccInfo vaccCredentials;
	public LoginResult response;
    /**
     * Package-private so GatewayManager can set it, and it must be set before the body is built,
     * since only addParams reads it.
     */
    boolean legalNoticeAccepted;

	/**
	 * Creates LoginRequest with all fields initialized.
	 * @param clientInfo 
	 * @param eesInfo 
	 * @param eventCredentials 
	 * @param userCredentials 
	 * @param vaccCredentials 
	 * @param additionalInfo 
	 */
	public LoginRequest(ClientInfo clientInfo, LogInfo eesInfo,
			MeetingInfo eventCredentials, LoginInfo userCredentials,
			VaccInfo vaccCredentials, Map<String, String> additionalInfo) {
		// Uses a timeout of 10000 instead of the GatewayRequest default of 30000.
		super("Login", 10000);
		
		this.clientInfo = clientInfo;
		this.eesInfo = eesInfo;
		this.eventCredentials = eventCredentials;
		// The shown code never changes this, so NonMandatoryUpgradeSupported is sent as false.
		nonMandatoryUpgrade = false;
		this.userCredentials = userCredentials;
		this.vaccCredentials = vaccCredentials;
		this.additionalInfo = additionalInfo;
	}

	@Override
	protected void addParams(JSONObject json) {
		// All five info objects must be non-null, because only JSONException is caught. A
		// JSONException is logged, and the keys after it are left out.
		try {
			json.put("VaccCredentials", vaccCredentials.toJson());
			json.put("EventCredentials", eventCredentials.toJson());
			json.put("Version", 1);
			json.put("UserCredentials", userCredentials.toJson());
			json.put("ClientInformation", clientInfo.toJson());
			json.put("EesInformation", eesInfo.toJson());
			json.put("NonMandatoryUpgradeSupported", nonMandatoryUpgrade);

			// Each map entry becomes a {key, value} object in an array, and a null or empty map
			// leaves out AdditionalInformation.
			if (additionalInfo != null && additionalInfo.size() > 0) {
				JSONArray info = new JSONArray();
				for (String key : additionalInfo.keySet()) {
					JSONObject header = new JSONObject();
					header.put("key", key);
					header.put("value", additionalInfo.get(key));
					info.put(header);
				}
				json.put("AdditionalInformation", info);
			}

			json.put("ClientProtocolVersion", "2.0");

            // The key is written only when true and is otherwise absent, not false.
            if (legalNoticeAccepted) {
                json.put("LegalNoticeAccepted", true);
            }
            ConferenceManager.ConferenceSession session = ConferenceManager.SingletonHolder.INSTANCE.session;
            if (session != null) {
                int role = session.state;
                // A session state of 0 leaves out UserRole.
                if (role != 0) {
                    json.put("UserRole", role);
                }
            }

		} catch (JSONException e) {
			Logger2.e(e);
		}
	}


	@Override
	protected void onResponse(JSONObject jsonObject) {
        response = new LoginResult(jsonObject);
		sendMessage(2);

	}

	@Override
	public final String toString() {
		return "GGLoginRequest";
	}
}
