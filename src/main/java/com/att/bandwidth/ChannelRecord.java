/*
 * Pairs a channel buffer with a volatile count held apart from it.
 */
package com.att.bandwidth;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public final class ChannelRecord {
	public final ChannelBuffer buffer = new ChannelBuffer();
	public volatile int count;
}
