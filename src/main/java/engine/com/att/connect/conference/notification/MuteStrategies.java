/*
 * Reads the UID and ten required per-user strategy integers into StrategyMap under USER_STRATEGY_
 * names; any missing key throws JSONException. Stored names differ from JSON keys: CL_VIDEO is
 * stored as USER_STRATEGY_CL_VIDEO.
 */
package engine.com.att.connect.conference.notification;

import org.json.JSONException;
import org.json.JSONObject;

public final class MuteStrategies extends StrategyMap {
	public int uid;

	public MuteStrategies(JSONObject obj) throws JSONException {
		this.uid = obj.getInt("UID");
		putStrategy("USER_STRATEGY_MUTE", obj.getInt("MUTE"));
		putStrategy("USER_STRATEGY_UNMUTE", obj.getInt("UNMUTE"));
		putStrategy("USER_STRATEGY_MUTELOCK", obj.getInt("MUTELOCK"));
		putStrategy("USER_STRATEGY_UNMUTEUNLOCK", obj.getInt("UNMUTEUNLOCK"));
		putStrategy("USER_STRATEGY_RENAME", obj.getInt("RENAME"));
		putStrategy("USER_STRATEGY_EXPEL", obj.getInt("EXPEL"));
		putStrategy("USER_STRATEGY_GCTRL", obj.getInt("GCTRL"));
		putStrategy("USER_STRATEGY_TCTRL", obj.getInt("TCTRL"));
		putStrategy("USER_STRATEGY_DOUT", obj.getInt("DOUT"));
		putStrategy("USER_STRATEGY_CL_VIDEO", obj.getInt("CL_VIDEO"));
	}
}
