/*
 * Holds a channel's queued packets in a blocking deque together with an atomic counter and a
 * listener field that can be reassigned.
 */
package com.att.bandwidth;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public final class ChannelBuffer {
	public final BlockingDeque<Packet> packets = new LinkedBlockingDeque<Packet>();
	public final AtomicInteger count = new AtomicInteger();
	public StateListener listener;
}
