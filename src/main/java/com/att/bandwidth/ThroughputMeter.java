/*
 * Turns a running byte counter into a bits-per-second rate by comparing each sample with the
 * previous value and time.
 */
package com.att.bandwidth;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public final class ThroughputMeter {
	public final int sample(int value) {
		int rate = 0;
		rate = computeRate(value - this.lastValue, System.currentTimeMillis()
				- this.lastTime);
		this.lastValue = value;
		this.lastTime = System.currentTimeMillis();
		return rate;
	}

	public static int computeRate(long bytes, long millis) {
		// Bytes are shifted left by 3 to get bits, then scaled to seconds: 500 bytes in 250 ms
		// gives 4000 * 1000 / 250 = 16000.
		return (int) ((bytes << 3) * 1000L / millis);
	}

	public volatile long sampleCount;
	public volatile long lastTime;
	public volatile int lastValue;
	public volatile long startTime;
}
