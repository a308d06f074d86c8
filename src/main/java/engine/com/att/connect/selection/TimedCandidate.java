/*
 * Adds the probe statistics ProbeThread writes and ParallelSelector reads, plus the URL each probe
 * requests.
 */
package engine.com.att.connect.selection;

import engine.com.att.connect.model.TCSConnectionInfo;

import java.security.SecureRandom;

public final class TimedCandidate extends ServerCandidate
{
	long delay = 0;
	int successes = 0;
	int failures = 0;

	public TimedCandidate(TCSConnectionInfo server)
	{
		super(server);
	}

	/**
	 * It builds string URL for HTTP test ping
	 *
	 */
	public final String buildProbeUrl()
	{
		// Scheme is https only for port 443, otherwise http; the port never appears in the URL.
		StringBuilder sb = new StringBuilder("://");
		TCSConnectionInfo tcsAddress = server;

		//returns "http(s)://[TCSaddress]/wp/blank.gif?id=[some randomized integer]"
		if (tcsAddress.port == 443)
			sb.insert(0, "https");
		else
			sb.insert(0, "http");
		sb.append(tcsAddress.dnsName).append("/wp/blank.gif?id=");
		// nextInt(9999) gives a fresh id from 0 to 9998 on each call.
		sb.append(new SecureRandom().nextInt(9999));

		return sb.toString();
		
	}

}
