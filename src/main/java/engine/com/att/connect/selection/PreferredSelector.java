package engine.com.att.connect.selection;

import android.os.Handler;
import android.os.Message;

import engine.com.att.connect.model.TCSConnectionInfo;

import java.util.List;

/**
 * <code>PreferredSelector</code> implements the selection strategy by choosing a preferred server
 * identifier out of the candidates list, otherwise, the first element of the list.
 */
public final class PreferredSelector implements SelectionStrategy
{
	/**
	 * Matching ignores case, because both this tag and each dnsName are lowercased.
	 */
	private final String preferredTag = "naeasttcs".toLowerCase();

	@Override
	public final void select(List<ServerCandidate> candidates, Handler handler)
	{
		for (final ServerCandidate candidate : candidates)
		{
			final TCSConnectionInfo server = candidate.server;

			if (candidate.enabled && server.dnsName.toLowerCase().contains(preferredTag))
			{
				deliver(candidate.server, handler);
				return;
			}
		}

		// The fallback ignores the enabled flag. An empty list delivers null.
		deliver(candidates.isEmpty() ? null : candidates.get(0).server, handler);
	}

	private static void deliver(TCSConnectionInfo server, Handler handler)
	{
		Message message = handler.obtainMessage();
		// Uses what = 0, the same as ParallelSelector.
		message.what = 0;
		message.obj = server;
		handler.sendMessage(message);
	}

	@Override
	public final ServerCandidate newCandidate(TCSConnectionInfo server)
	{
		return new ServerCandidate(server);
	}
}
