/*
 * Keeps registered channels with their close handlers in a comparator-sorted concurrent map and
 * runs the policy over that map on one background thread every 200 ms. addChannel stores the
 * channel and a status entry, then starts a scheduler when none exists or the previous one was
 * shut down. removeChannel drops both and shuts the scheduler down once no channels remain, so a
 * later add starts a fresh one. getChannelStates refreshes each entry from its channel before
 * returning the entry map.
 */
package com.att.bandwidth;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.att.log.Logger2;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public final class BandwidthManager implements ChannelRegistry {
	/**
	 * Volatile so a scheduler created or shut down by one caller is seen by the others; it stays
	 * null until the first addChannel.
	 */
	private volatile ScheduledExecutorService executor;
	final ChannelPolicy policy;
	final ConcurrentNavigableMap<Channel, ChannelCloseHandler> channels;
	/**
	 * Built without a comparator, so this map orders keys by their natural ordering and a Channel
	 * key that is not Comparable makes put throw ClassCastException.
	 */
	private ConcurrentNavigableMap<Channel, ChannelRegistry.ChannelEntry> entries;

	public BandwidthManager(ChannelPolicy policy,
			Comparator<? super Channel> comparator) {
		this.policy = policy;
		this.channels = new ConcurrentSkipListMap<Channel, ChannelCloseHandler>(
				comparator);
		this.entries = new ConcurrentSkipListMap<Channel, ChannelRegistry.ChannelEntry>();
	}

	@Override
	public final void removeChannel(Channel channel) {
		ChannelCloseHandler handler = this.channels.remove(channel);
		if (null == handler)
			Logger2.d(new StringBuilder()
					.append("could not remove channel: ").append(channel)
					.toString());
		Object[] logArgs = new Object[] { this.channels.keySet(), this.executor };
		// A shut-down executor makes isShutdown true, which is what lets addChannel build a new
		// one later.
		if ((this.channels.isEmpty()) && (this.executor != null)) {
			this.executor.shutdownNow();
		}

		this.entries.remove(channel);
	}

	@Override
	public final void addChannel(Channel channel,
			ChannelCloseHandler closeHandler) {
		this.channels.put(channel, closeHandler);
		this.entries.put(
				channel,
				new ChannelRegistry.ChannelEntry(channel.toString(),
						ChannelRegistry.ChannelStatus.NOT_STARTED,
						ChannelRegistry.ChangeDirection.PACE));

		boolean startMonitor = (this.executor == null)
				|| (this.executor.isShutdown());

		Object[] logArgs = new Object[] { this.channels.keySet(), Boolean.valueOf(startMonitor) };
		if (!startMonitor)
			return;

		this.executor = Executors
				.newSingleThreadScheduledExecutor(new ManagerThreadFactory(
						this));
		// With a fixed delay, each run starts 200 ms after the previous adjust finishes, so slow
		// policy runs never overlap.
		this.executor.scheduleWithFixedDelay(new MonitorTask((byte) 0), 200L,
				200L, TimeUnit.MILLISECONDS);
	}

	@Override
	public final Map<Channel, ChannelRegistry.ChannelEntry> getChannelStates() {
		for (Channel channel : this.entries.keySet()) {
			ChannelRegistry.ChannelEntry entry = this.entries.get(channel);
			if (null == entry)
				continue;
			// Status order: closed gives NOT_STARTED, delayed with bad duration above its maximum
			// gives CHOCKING, delayed otherwise gives DELAY, and anything else gives NORMAL.
			if (channel.isClosed()) {
				entry.status = ChannelRegistry.ChannelStatus.NOT_STARTED;
			} else {
				if (channel.isDelayed()) {
					entry.status = ChannelRegistry.ChannelStatus.DELAY;
					if (channel.getBadNetworkDuration() > channel
							.getMaxBadDuration())
						entry.status = ChannelRegistry.ChannelStatus.CHOCKING;
				} else {
					entry.status = ChannelRegistry.ChannelStatus.NORMAL;
				}
			}
		}
		// Returns the live map, whose entries keep changing on later calls and on add and remove.
		return this.entries;
	}

	private final class MonitorTask implements Runnable {
		@Override
		public final void run() {
			try {
				// Catching every Exception keeps the schedule alive, since an exception escaping a
				// scheduleWithFixedDelay task cancels all later runs.
				BandwidthManager.this.policy.adjust(BandwidthManager.this.channels);
			} catch (Exception e) {
				Logger2.d(e, "exception in bwc monitoring task. caught. ", new Object[0]);
			}
		}

		private MonitorTask() {
		}

		MonitorTask(byte b) {
			this();
		}
	}
}
