/*
 * Base for channels that time how long the network has been bad or good and forward a state
 * listener to a replaceable bandwidth query. isDelayed refreshes those timers from the subclass's
 * isBadNetwork before answering, and getBadNetworkDuration reads the bad timer set there. A
 * channel starts closed until open is called, which also clears both timers.
 */
package com.att.bandwidth;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public abstract class BaseChannel implements Channel {
	public final ThroughputMeter throughput = new ThroughputMeter();
	/**
	 * Starts as NoBandwidthQuery.NULL, so setListener can forward to it before any real query is
	 * set.
	 */
	public volatile BandwidthQuery bandwidthQuery = NoBandwidthQuery.NULL;

	private volatile boolean closed = true;

	@Override
	public final void close() {
		closed = true;
		new StringBuilder().append(getName()).append(" closed");
	}

	protected abstract String getName();

	@Override
	public final long getBadNetworkDuration() {
		// A badSince of 0 means no bad period and gives 0; a badSince of 1000 with the clock at
		// 4500 gives 3500 ms.
		return (this.badSince != 0L ? System.currentTimeMillis()
				- this.badSince : 0L);
	}

	@Override
	public final boolean isDelayed() {
		updateTiming();
		return isBadNetwork();
	}

	protected abstract boolean isBadNetwork();

	@Override
	public final boolean isClosed() {
		return closed;
	}

	public void open() {
		this.closed = false;
		this.badSince = 0L;
		this.goodSince = 0L;

		new StringBuilder().append(getName()).append(" open");
	}

	/**
	 * The current listener moves to the new query, and if a listener exists it gets onIdle at once
	 * when the query reports 0 available.
	 */
	public final void setBandwidthQuery(BandwidthQuery paramBandwidthQuery) {
		new StringBuilder("bandwidthQuery=").append(paramBandwidthQuery);
		this.bandwidthQuery = paramBandwidthQuery;
		paramBandwidthQuery.setListener(this.listener);
		if (this.listener != null)
			notifyIfIdle(paramBandwidthQuery, this.listener);
	}

	public final void setListener(StateListener paramStateListener) {
		new StringBuilder("listener=").append(paramStateListener);
		this.listener = paramStateListener;
		this.bandwidthQuery.setListener(paramStateListener);
		if ((paramStateListener != null) && (this.bandwidthQuery != null))
			notifyIfIdle(this.bandwidthQuery, paramStateListener);
	}

	private static void notifyIfIdle(BandwidthQuery paramBandwidthQuery,
			StateListener paramStateListener) {
		if (paramBandwidthQuery.getAvailable() == 0)
			paramStateListener.onIdle();
	}

	@Override
	public String toString() {
		return getName();
	}

	public final void updateTiming() {
		if (isBadNetwork()) {
			// badSince is set only on the first bad sample, so the duration keeps growing across
			// calls until a good sample clears it.
			boolean bool = this.badSince > 0L;

			if (bool) {
			} else {
				new StringBuilder("bad time started for ").append(getName());
				this.goodSince = 0L;
				this.badSince = System.currentTimeMillis();
			}
		} else {

			this.badSince = 0L;
			// goodSince starts only on the first good sample after a bad period or after open, and
			// is not reset by later good samples.
			if (this.goodSince == 0L) {
				new StringBuilder("good time started for ").append(getName());
				this.goodSince = System.currentTimeMillis();
			}
		}
	}

	public final int getBandwidth() {
		return this.bandwidthQuery.getBandwidth();
	}

	private volatile StateListener listener;

	private volatile long badSince;

	private volatile long goodSince;
}
