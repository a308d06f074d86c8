/*
 * Parses one server endpoint from JSON: its DNS name, IPv4 flag and a list of port strings. Absent
 * keys leave fields at their defaults, and an exception is logged and stops the rest of the
 * parsing.
 */
package engine.com.att.connect.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.att.log.Logger2;

public final class ICSConnectionInfo extends BaseModel {
	public ICSConnectionInfo(final JSONObject Json) {
		try {
			if (Json.has("DNSName"))
				dnsName = Json.getString("DNSName");

			if (Json.has("IsIPV4"))
				isIpv4 = Json.getBoolean("IsIPV4");

			if (Json.has("Ports")) {
				final JSONArray arryObj = (JSONArray) Json.get("Ports");
				if (!arryObj.equals(JSONObject.NULL)) {
					final int size = arryObj.length();
					ports = new ArrayList<String>(size);

					for (int i = 0; i < size; i++) {
						// Each element must be a String; a numeric entry throws here, leaving
						// ports filled only up to that index.
						final String port = (String) arryObj.get(i);
						ports.add(port);
					}
				}
			}
		} catch (final Exception e) {
			Logger2.e(e);
		}
	}

	private String dnsName;
	private boolean isIpv4;
	/**
	 * ports stays null when the JSON has no Ports key.
	 */
	private List<String> ports;
}
