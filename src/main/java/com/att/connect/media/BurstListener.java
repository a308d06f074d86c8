/*
 * Receives burst ids; VideoTransport treats -1 as no burst set.
 */
package com.att.connect.media;

/**
 * set BurstId
 */
public interface BurstListener {
	public void onBurstId(int burstID);
}
