/*
 * Contract for adding and removing channels and reading a status entry for each one.
 */
package com.att.bandwidth;

import java.util.Map;

public abstract interface ChannelRegistry {
	public static enum ChangeDirection {
		PACE, WILL_RAISE, WILL_LOWER;
	}

	public static final class ChannelEntry {
		public String name;
		/**
		 * Entries are mutable and are overwritten in place each time getChannelStates runs, so
		 * readers see later changes.
		 */
		public ChannelRegistry.ChannelStatus status;
		/**
		 * The manager sets this to PACE when a channel is added and does not change it afterwards.
		 */
		public ChannelRegistry.ChangeDirection direction;

		public ChannelEntry(String name,
				ChannelRegistry.ChannelStatus status,
				ChannelRegistry.ChangeDirection direction) {
			this.name = name;
			this.status = status;
			this.direction = direction;
		}

	}

	public static enum ChannelStatus {
		NOT_STARTED, NORMAL, DELAY, CHOCKING;
	}

	public abstract void addChannel(Channel channel,
			ChannelCloseHandler handler);

	public abstract Map<Channel, ChannelRegistry.ChannelEntry> getChannelStates();

	public abstract void removeChannel(Channel channel);
}
