/*
 * Decides at most one bandwidth change per call for channels kept in a map sorted by its
 * comparator. adjust first asks the subclass whether any channel is delayed. If one is and the
 * first open channel is choking, that channel is closed and its handler is told. If one is delayed
 * and nothing was closed, the first open channel above its target is lowered. If none is delayed,
 * the last open channel below its lower threshold is raised; subclasses supply only the three
 * tests.
 */
package com.att.bandwidth;

import java.util.Collection;
import java.util.NavigableMap;

import com.att.log.Logger2;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public abstract class AbstractPolicy implements ChannelPolicy {
	protected abstract boolean exceedsTarget(Channel channel);

	protected abstract boolean hasDelayedChannel(Collection<Channel> channel);

	protected abstract boolean isChokingChannel(Channel channel);

	@Override
	public final void adjust(
			NavigableMap<Channel, ChannelCloseHandler> channels) {
		/** IMPORTANT NOTE: ALWAYS HANDLE DELAYED STAGE FIRST */
		boolean hasDelay = hasDelayedChannel(channels.keySet());
		Channel chokingChannel = null;
		if (hasDelay) {
			// Only the first open channel in key order is tested, because the loop breaks after it
			// either way; a choking channel further down is not closed on this pass.
			for (Channel channel : channels.keySet()) {
				if (channel.isClosed()) {
					continue;
				} else {
					if (isChokingChannel(channel)) {
						new StringBuilder().append("found choking channel: ")
								.append(channel);
						chokingChannel = channel;
					}
					break;
				}
			}
			if (null != chokingChannel) {
				chokingChannel.close();
				new StringBuilder().append(chokingChannel)
						.append(" is closed");
				// The channel is closed before its handler is looked up in the same map, and a
				// channel with a null handler is closed without notice.
				ChannelCloseHandler handler = channels.get(chokingChannel);
				if (null != handler) {
					handler.onChannelClosed(chokingChannel);
				}
			}

			// Lowering runs only when nothing was closed, so one call never both closes and
			// lowers.
			if (null == chokingChannel) {
				Channel channel = pickLowerCandidate(channels);
				if (null != channel) {
					// AppSharingPriorityLogger reads this line.
					Logger2.info(channel + " will be lowered");
					channel.lower();
				}
			}

		} else {
			Channel channel = pickRaiseCandidate(channels);
			if (null != channel) {
				Logger2.info(channel + " will be raised");
				channel.raise();
			}
		}
	}

	/**
	 * Find a channel as candidate to lower bandwidth
	 * 
	 * @return channel if found
	 */
	private Channel pickLowerCandidate(
			NavigableMap<Channel, ChannelCloseHandler> channels) {
		// forward key order
		Channel result = null;
		for (Channel channel : channels.keySet()) {
			if (!channel.isClosed() && exceedsTarget(channel)) {
				result = channel;
				break;
			}
		}
		return result;
	}

	/**
	 * Find a channel as candidate to raise bandwidth
	 * 
	 * @return channel if found
	 */
	private static Channel pickRaiseCandidate(
			NavigableMap<Channel, ChannelCloseHandler> channels) {
		// reverse key order
		Channel result = null;
		// The raise scan walks descending key order, the opposite end from the lower scan, so the
		// last qualifying channel by the comparator is raised first.
		for (Channel channel : channels.descendingKeySet()) {
			if (!channel.isClosed()
					&& channel.getCurrentBandwidth() < channel
							.getLowerThreshold()) {
				result = channel;
				break;
			}
		}
		return result;
	}
}
