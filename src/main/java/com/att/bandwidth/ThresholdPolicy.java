/*
 * Policy built on strict comparisons. A channel exceeds its target when current bandwidth is above
 * its upper threshold, and the set is delayed when any open channel reports delay. A channel
 * chokes once its bad-network duration is longer than its maximum.
 */
package com.att.bandwidth;

import java.util.Collection;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public final class ThresholdPolicy extends AbstractPolicy {
	@Override
	protected final boolean exceedsTarget(Channel channel) {
		int bandwidth = channel.getCurrentBandwidth();
		int upper = channel.getUpperThreshold();
		return bandwidth > upper;
	}

	@Override
	protected final boolean hasDelayedChannel(Collection<Channel> channels) {
		boolean found = false;
		for (Channel channel : channels) {
			boolean isClosed = channel.isClosed();
			if (isClosed)
				continue;
			// Returns at the first delayed channel, so channels after it are not asked on this
			// call.
			if (channel.isDelayed()) {
				found = true;
				new StringBuilder().append("found delayed channel: ")
						.append(channel);
				return found;
			}
		}
		return found;
	}

	@Override
	protected final boolean isChokingChannel(Channel channel) {
		long badTime = channel.getBadNetworkDuration();
		long maxBadTime = channel.getMaxBadDuration();

		new StringBuilder()
				.append(channel).append(": badNetworkDuration=")
				.append(badTime).append("; maxBadNetworkDuration=")
				.append(maxBadTime);
		// For example, 5001 ms bad against a maximum of 5000 chokes, but exactly 5000 does not.
		return badTime > maxBadTime;
	}
}
