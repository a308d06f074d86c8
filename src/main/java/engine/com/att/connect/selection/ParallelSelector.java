/*
 * Picks the fastest reachable server by probing all enabled candidates at once. select starts one
 * ProbeThread per enabled candidate and waits for each. It then compares the average delays the
 * threads wrote into their TimedCandidate objects and posts the winner to the handler. Candidates
 * must be TimedCandidate instances, as newCandidate supplies; other types fail the casts.
 */
package engine.com.att.connect.selection;

import android.os.Handler;
import android.os.Message;

import engine.com.att.connect.model.TCSConnectionInfo;
import engine.com.att.connect.network.NetworkMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>ParallelSelector</code> implements the selection strategy by evaluating the server candidates in parallel.
 */
public final class ParallelSelector implements SelectionStrategy
{
	@Override
	public final void select(final List<ServerCandidate> candidates, Handler handler)
	{
		long candidateDelay;
		long lowestDelay = Long.MAX_VALUE;
		TCSConnectionInfo bestServer = null;
		final Map<String, Thread> threads = new HashMap<>();

    	(new Object[1])[0] = candidates.size();

		for (final ServerCandidate candidate : candidates)
		{
			final TimedCandidate timedCandidate = (TimedCandidate) candidate;

			// Checked before each launch; losing data mid-loop returns without posting any
			// message, while threads already started keep running.
			if (!NetworkMonitor.getInstance().isDataConnected())
			{
				return;
			}

			if (candidate.enabled)
			{
				final Thread t = new ProbeThread(this, "tcs_select_2", timedCandidate);
				// Threads are keyed by dnsName, so the join loop finds only candidates launched
				// here.
				threads.put(candidate.server.dnsName, t);
				t.start();
			}
			else
			{
                new StringBuilder("TcsParallelSelectionByDownloadStatistics:select - Server ").append(candidate.server.dnsName).append(" is down, skipping..");
			}
		}

		//join on threads
		for (int nIndex = 0; nIndex < candidates.size(); nIndex++)
		{
			final ServerCandidate candidate = candidates.get(nIndex);

			try
			{
				if (!threads.containsKey(candidate.server.dnsName))
				{
					continue;
				}
				// wait up to 60 seconds for thread to complete; a probe still running is left out
				final Thread probe = threads.get(candidate.server.dnsName);
				// join also makes the probe's writes to delay and enabled visible here.
				probe.join(60000);
				if (probe.isAlive())
				{
					continue;
				}
			}
			catch (InterruptedException ignored)
			{
				continue;
			}

			final TimedCandidate timedCandidate = (TimedCandidate) candidate;

			candidateDelay = timedCandidate.delay;
			// Strict less-than keeps the earlier candidate on ties: delays 80, 80, 95 select the
			// first.
			if (timedCandidate.enabled && candidateDelay < lowestDelay)
			{
				lowestDelay = candidateDelay;
				bestServer = candidate.server;
			}
		}

        new StringBuilder("TcsParallelSelectionByDownloadStatistics:select - notifying TCSConnectionInfo: ").append(bestServer);

		Message message = handler.obtainMessage();
		message.what = 0;
		// If no candidate finished enabled, bestServer stays null and null is still posted with
		// what 0.
		message.obj = bestServer;
		handler.sendMessage(message);
	}

	@Override
	public final ServerCandidate newCandidate(TCSConnectionInfo server)
	{
		return new TimedCandidate(server);
	}
}
