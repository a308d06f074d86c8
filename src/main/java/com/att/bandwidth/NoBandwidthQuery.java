package com.att.bandwidth;

/**
 * Stands in for a channel's transport while there is none: every figure is zero, so BaseChannel
 * sees the channel as idle, and a listener is not kept.
 */
public final class NoBandwidthQuery implements BandwidthQuery {
	public static final NoBandwidthQuery NULL = new NoBandwidthQuery();

	private NoBandwidthQuery() {
	}

	@Override
	public final int getAvailable() {
		return 0;
	}

	@Override
	public final int getBandwidth() {
		return 0;
	}

	@Override
	public final long getDuration() {
		return 0;
	}

	@Override
	public final int getSnapshot() {
		return 0;
	}

	@Override
	public final int getSize() {
		return 0;
	}

	@Override
	public final void setListener(StateListener listener) {
	}
}
