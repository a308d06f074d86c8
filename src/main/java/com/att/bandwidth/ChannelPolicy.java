/*
 * Policy the manager's monitor task runs on every tick over the ordered channel map.
 */
package com.att.bandwidth;

import java.util.NavigableMap;

public abstract interface ChannelPolicy {
	public abstract void adjust(
			NavigableMap<Channel, ChannelCloseHandler> channels);
}
