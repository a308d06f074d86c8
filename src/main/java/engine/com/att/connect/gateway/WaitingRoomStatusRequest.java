/*
 * Asks the gateway for the waiting-room status, using the default 30000 timeout. addParams reads
 * the EES, event and VACC info and the mode from the current conference session when the body is
 * built. onResponse stores the parsed WaitingRoomStatusResponse in response.
 */
package engine.com.att.connect.gateway;

import com.att.log.Logger2;

import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.model.LogInfo;
import engine.com.att.connect.model.MeetingInfo;
import engine.com.att.connect.model.VaccInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class WaitingRoomStatusRequest extends GatewayRequest {

	public WaitingRoomStatusResponse response;
	/**
	 * Creates a waiting room status request.
	 */
	public WaitingRoomStatusRequest() {
		super("WaitingRoomStatus");
	}

	@Override
	protected void addParams(JSONObject json) {
		try {

            // The session and its three info objects must be non-null, because a
            // NullPointerException here is not caught, unlike a JSONException.
            ConferenceManager mCM = ConferenceManager.SingletonHolder.INSTANCE;

            LogInfo clientInfo = mCM.session.clientInfo;
            MeetingInfo eventCredentials=mCM.session.credentials;
            VaccInfo vaccCredentials=mCM.session.serverInfo;
            // The session mode is sent as Version, whereas LoginRequest always sends 1.
            int version = mCM.session.mode;
            json.put("EesInformation", clientInfo.toJson());
            json.put("EventCredentials", eventCredentials.toJson());
            json.put("VaccCredentials", vaccCredentials.toJson());
            json.put("Version", version);
		} catch (JSONException e) {
			Logger2.e(" ", e);
		}
	}


	@Override
	protected void onResponse(JSONObject jsonObject) {

		response = new WaitingRoomStatusResponse(jsonObject);
		sendMessage(2);
	}

	@Override
	public final String toString() {
		return "GGWaitingRoomStatusRequest";
	}
}
