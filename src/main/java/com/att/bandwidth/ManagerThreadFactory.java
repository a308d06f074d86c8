/*
 * Creates the monitor executor's threads, each named "bwc" and inheriting daemon status and
 * priority from the creating thread.
 */
package com.att.bandwidth;

import java.util.concurrent.ThreadFactory;

final class ManagerThreadFactory implements ThreadFactory {
	final BandwidthManager manager;

	ManagerThreadFactory(BandwidthManager manager) {
		this.manager = manager;
	}

	@Override
	public final Thread newThread(Runnable r) {
		Thread t = new Thread(r, "bwc");
		return t;
	}
}
