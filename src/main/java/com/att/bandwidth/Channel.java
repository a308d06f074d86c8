/*
 * What a policy needs from a channel: current bandwidth against its thresholds, delay and how long
 * it has lasted, and steps to lower, raise or close it.
 */
package com.att.bandwidth;

public abstract interface Channel {
	public abstract void close();

	public abstract int getCurrentBandwidth();

	public abstract long getBadNetworkDuration();

	public abstract int getLowerThreshold();

	public abstract long getMaxBadDuration();

	public abstract int getUpperThreshold();

	public abstract boolean isClosed();

	public abstract boolean isDelayed();

	public abstract boolean lower();

	public abstract boolean raise();
}
