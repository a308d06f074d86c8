package com.att.connect;

import com.att.bandwidth.BaseChannel;

/**
 * Fixed audio channel. Current bandwidth and both thresholds are all 512 * 40 = 20480, and lower
 * and raise always refuse, so the rate is never adapted.
 */
public final class AudioConnectionConfig
	extends BaseChannel {

	// ------~ Methods overrides -------------------------------------------------------------------

	/*
	 * (non-Javadoc)
	 * @see com.att.bandwidth.BaseChannel#getCurrentBandwidth()
	 */
	@Override
	public final int getCurrentBandwidth() {
		return 512 * 40;
	}

	/*
	 * (non-Javadoc)
	 * @see com.att.bandwidth.BaseChannel#getMaxBadDuration()
	 */
	@Override
	public final long getMaxBadDuration() {
		return 10000;
	}

	/*
	 * (non-Javadoc)
	 * @see com.att.bandwidth.BaseChannel#getLowerThreshold()
	 */
	@Override
	public final int getLowerThreshold() {
		return 512 * 40;
	}

	/*
	 * (non-Javadoc)
	 * @see com.att.bandwidth.BaseChannel#getUpperThreshold()
	 */
	@Override
	public final int getUpperThreshold() {
		return 512 * 40;
	}

	/*
	 * (non-Javadoc)
	 * @see com.att.bandwidth.BaseChannel#lower()
	 */
	@Override
	public final boolean lower() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.att.bandwidth.BaseChannel#raise()
	 */
	@Override
	public final boolean raise() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.att.bandwidth.BaseChannel#isBadNetwork()
	 */
	@Override
	protected final boolean isBadNetwork() {
		// The network counts as bad whenever getBandwidth() exceeds 2000.
		return this.getBandwidth() > 2000;
	}

	/**
	 * Gets the name.
	 * @return the name
	 */
	@Override
	protected final String getName() {
		return "Audio";
	}
}
