/*
 * Read-only figures from a bandwidth source, plus a hook that receives the listener BaseChannel
 * forwards.
 */
package com.att.bandwidth;

public abstract interface BandwidthQuery {
	public abstract int getAvailable();

	public abstract int getBandwidth();

	public abstract long getDuration();

	public abstract int getSnapshot();

	public abstract int getSize();

	public abstract void setListener(StateListener listener);
}
