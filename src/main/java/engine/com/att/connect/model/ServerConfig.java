/*
 * Parses the server connection configuration from JSON: the connection string, the event id, the
 * notice, a list of ServerInfo entries, the SSL value and the type. Reading an event id also
 * records it in a semicolon-separated history in PrefsStore under INTERNAL_EVENT_IDS, capped at
 * ten entries. Absent keys leave defaults; an exception is logged and stops later keys, so a bad
 * ServerInfoList leaves SSL and Type unset.
 */
package engine.com.att.connect.model;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import com.att.log.Logger2;

import engine.com.att.util.PrefsStore;

/***
 * ServerConfig contains the server connection configuration.<p>
 */
public final class ServerConfig extends BaseModel {
	public ServerConfig(final JSONObject serverConfigJson) {
		try {
			if (serverConfigJson.has("ConnectionString"))
				connectionString = serverConfigJson.getString("ConnectionString");

			if (serverConfigJson.has("IntenalEventId")) {
				internalEventId = serverConfigJson.getInt("IntenalEventId");
				final PrefsStore prefs = PrefsStore.getInstance();
				final int tmpId = internalEventId;

				// An empty stored history starts the list with just this id.
				String tmpList = prefs.getString("INTERNAL_EVENT_IDS", "");
				if (tmpList.equals(""))
					tmpList = Integer.toString(tmpId);
				else {
					// Ids are not de-duplicated, so receiving the same id twice stores it twice.
					final String arry[] = tmpList.split(";");
					final int size = arry.length;

					// Keep the last 10 events
					if (size >= 10) {
						int i;
						final StringBuilder builder = new StringBuilder();
						for (i = size - 9; i < size; i++) {
							builder.append(arry[i]);
							builder.append(';');
						}
						builder.append(tmpId);
						tmpList = builder.toString();
					} else {
						// Below ten entries the new id is simply appended, so "4;7" with id 9
						// becomes "4;7;9".
						tmpList += ";" + tmpId;
					}
				}
				prefs.setString("INTERNAL_EVENT_IDS", tmpList);
			}

			if (serverConfigJson.has("LegalNotice"))
				legalNotice = serverConfigJson.getString("LegalNotice");

			if (serverConfigJson.has("ServerInfoList")) {
				final Object serverInfoListObj = serverConfigJson.get("ServerInfoList");
				// A JSON null list leaves serverInfoList null rather than empty.
				if (!serverInfoListObj.equals(JSONObject.NULL)) {
					final int len = ((JSONArray) serverInfoListObj).length();
					serverInfoList = new Vector<ServerInfo>(len);

					for (int i = 0; i < len; i++) {
						// Each element must be a JSON object; ServerInfo catches its own parse
						// errors, but a non-object element throws here and ends the whole parse.
						final JSONObject serverInfoObj = (JSONObject) ((JSONArray) serverInfoListObj).get(i);
						final ServerInfo serverInfo = new ServerInfo(serverInfoObj);
						serverInfoList.add(serverInfo);
					}
				}
			}

			if (serverConfigJson.has("SSL"))
				ssl = serverConfigJson.getString("SSL");

			if (serverConfigJson.has("Type"))
				type = serverConfigJson.getInt("Type");
		} catch (final Exception e) {
			Logger2.e(e);
		}
	}

	/**
	 * Stays 0 when the reply has no event id.
	 */
	public int internalEventId;
	private String legalNotice;

	public List<ServerInfo> serverInfoList;

	public String ssl;
	public int type;

	private String connectionString;
}
