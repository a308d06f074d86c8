/*
 * Parses a waiting-room status reply into EES info, a status and a version, each optional. Missing
 * keys leave eesInfo null and the ints at 0, and an exception is logged and stops parsing.
 */
package engine.com.att.connect.gateway;

import com.att.log.Logger2;

import engine.com.att.connect.model.LogInfo;

import org.json.JSONObject;

/**
 * Result of a waiting room status request.
 *
 */
public final class WaitingRoomStatusResponse extends ResponseFields {

	private LogInfo eesInfo;
	private int status;
	private int version;
	
	public WaitingRoomStatusResponse(JSONObject json) {
		try {
			if (json.has("EesInformation")) {
                Object o = json.get("EesInformation");
                if (!o.equals(JSONObject.NULL)) {
                    this.eesInfo =  new LogInfo((JSONObject) o);
                }
            }
			if (json.has("Version")) {
				version = json.getInt("Version");
			}
            if (json.has("Status")) {
                status = json.getInt("Status");
            }
		} catch (Exception e) {
			Logger2.e(" ", e);
		}
	}


	/**
	 * Ids are local to this class: 256 is EES info, 257 status and 258 version, any other id
	 * returns null, and the ints come back boxed.
	 */
	@Override
	public Object getField(int id) {
		Object object = null;
		switch (id) {
			case 256:
				object = eesInfo;
				break;

			case 257:
				object = status;
				break;
			case 258:
				object = version;
				break;
		}
		return object;
	}
}
