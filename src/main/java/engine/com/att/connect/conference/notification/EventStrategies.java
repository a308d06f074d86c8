/*
 * Copies seven required conference-wide strategy integers into StrategyMap under EVENT_STRATEGY_
 * names; any missing key throws JSONException.
 */
package engine.com.att.connect.conference.notification;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventStrategies extends StrategyMap {
	public EventStrategies(JSONObject obj) throws JSONException {
		// Stored names differ from JSON keys: MUTEALL is stored as EVENT_STRATEGY_MUTEALL.
		putStrategy("EVENT_STRATEGY_MUTEALL", obj.getInt("MUTEALL"));
		putStrategy("EVENT_STRATEGY_UNMUTEALL", obj.getInt("UNMUTEALL"));
		putStrategy("EVENT_STRATEGY_DOUT", obj.getInt("DOUT"));
		putStrategy("EVENT_STRATEGY_LOCK", obj.getInt("LOCK"));
		putStrategy("EVENT_STRATEGY_STARTBR", obj.getInt("STARTBR"));
		putStrategy("EVENT_STRATEGY_STOPBR", obj.getInt("STOPBR"));
		putStrategy("EVENT_STRATEGY_END", obj.getInt("END"));
	}
}
