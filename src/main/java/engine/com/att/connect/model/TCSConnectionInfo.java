/*
 * Parses one TCS endpoint, made of a DNS name, an IPv4 flag and an integer port, from JSON and
 * describes it in toString.
 */
package engine.com.att.connect.model;

import org.json.JSONObject;

import com.att.log.Logger2;

public final class TCSConnectionInfo extends BaseModel {

	public TCSConnectionInfo(final JSONObject Json) {
		try {
			if (Json.has("DNSName"))
				dnsName = Json.getString("DNSName");

			if (Json.has("IsIPV4"))
				isIpv4 = Json.getBoolean("IsIPV4");

			// The port is read as an integer and stays 0 when absent.
			if (Json.has("Port"))
				port = Json.getInt("Port");
		} catch (final Exception e) {
			Logger2.e(e);
		}
	}

	@Override
	public String toString() {
		// The output looks like "TCSConnectionInfo:  dnsName: h isIPV4: true port: 80", with two
		// spaces after the colon because each label starts with a space.
		final StringBuilder str = new StringBuilder("TCSConnectionInfo: ");
		str.append(" dnsName: ");
		str.append(dnsName);
		str.append(" isIPV4: ");
		str.append(isIpv4);
		str.append(" port: ");
		str.append(port);

		return str.toString();
	}

	public String dnsName;
	private boolean isIpv4;
	public int port;
}
