/*
 * Pairs the ICS and TCS connection details of one server entry, each parsed from an optional
 * nested JSON object.
 */
package engine.com.att.connect.model;

import org.json.JSONObject;

import com.att.log.Logger2;

public final class ServerInfo extends BaseModel {
	public ServerInfo(final JSONObject serverInfoJson) {
		try {
			if (serverInfoJson.has("ICSInfo")) {
				final Object icsInfoObj = serverInfoJson.get("ICSInfo");
				// JSON null leaves icsInfo null; a non-object value fails the cast, and the error
				// is logged and TCSInfo is skipped.
				if (!icsInfoObj.equals(JSONObject.NULL))
					icsInfo = new ICSConnectionInfo((JSONObject) icsInfoObj);
			}

			if (serverInfoJson.has("TCSInfo")) {
				final Object tcsInfoObj = serverInfoJson.get("TCSInfo");
				// The nested object parses itself and logs its own errors, so a partly bad TCSInfo
				// still yields an instance.
				if (!tcsInfoObj.equals(JSONObject.NULL))
					tcsInfo = new TCSConnectionInfo((JSONObject) tcsInfoObj);
			}
		} catch (final Exception e) {
			Logger2.e(e);
		}
	}

	private ICSConnectionInfo icsInfo;

	public TCSConnectionInfo tcsInfo;
}
