/*
 * Pairs a server with an enabled flag, initially true, that selectors consult when choosing.
 */
package engine.com.att.connect.selection;

import engine.com.att.connect.model.TCSConnectionInfo;

@SuppressWarnings("SameParameterValue")
public class ServerCandidate
{
	public final TCSConnectionInfo server;
	public boolean enabled;

	public ServerCandidate(TCSConnectionInfo server)
	{
		this.server = server;
		this.enabled = true;
	}

	@Override
	public String toString()
	{
		return server.dnsName + ":" + server.port;
	}
}
