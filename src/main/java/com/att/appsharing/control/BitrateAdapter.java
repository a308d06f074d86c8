/*
 * Adjusts the encoder's pacing bitrate from throughput measurements, acting as a bandwidth
 * channel. lower paces the encoder from the value throughput.sample returns, or unpaces it when
 * the channel reports delay, and it tracks back-off timing; raise clears back-off and unpaces the
 * encoder. estimateDelay keeps a sliding window of byte samples and reports how long sending
 * should wait to bring the rate down to congestionThreshold.
 */
package com.att.appsharing.control;

import android.os.SystemClock;

import com.att.appsharing.codec.FrameEncoder;
import com.att.bandwidth.BaseChannel;
import com.att.bandwidth.ThroughputMeter;
import com.att.log.Logger2;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class BitrateAdapter extends BaseChannel {
    public FrameEncoder encoder;
    public final Queue<StatSample> sentSamples = new ConcurrentLinkedQueue<>();
    public final Queue<StatSample> receivedSamples = new ConcurrentLinkedQueue<>();
    private int currentBitrate = 65538;
    public long lastAdjustMillis = -1;
    public long backoffStartMillis = -1;
    /**
     * 262144; estimateDelay treats any rate above it as congestion.
     */
    public int congestionThreshold = 256 << 10;

    private static final class StatSample {
        final long bytes;
        final long timestamp;

        public StatSample(long bytes, long timestamp) {
            this.bytes = bytes;
            this.timestamp = timestamp;
        }
    }

    public final long estimateDelay(Queue<StatSample> accounting, long window) {
        long delay = 0;
        final long bytes = bandwidthQuery.getDuration();
        final long now = SystemClock.elapsedRealtime();
        final long cutoff = SystemClock.elapsedRealtime();
        final Iterator<StatSample> ss = accounting.iterator();
        // Drops samples older than window from the head and stops at the first one inside it,
        // which relies on samples being queued in time order.
        while (ss.hasNext() && cutoff - ss.next().timestamp > window) {
            ss.remove();
        }
        accounting.add(new StatSample(bytes, now));
        final StatSample first = accounting.peek();
        final long interval = now - first.timestamp;
        // An interval of 0 means only same-millisecond samples remain, so no rate can be computed
        // and the delay stays 0.
        if (interval == 0) {// no statistics for this window
        } else {
            final float rate = ThroughputMeter.computeRate(bytes - first.bytes, interval);
            if (rate > congestionThreshold) {
                // The delay is the extra time the measured bytes would need at the threshold: a
                // rate of 524288 with a threshold of 262144 over 1000 ms gives 2000 - 1000 = 1000
                // ms.
                final long actualInterval = (long) (rate / congestionThreshold * interval);
                delay = actualInterval - interval;
            }
        }
        return delay;
    }

    @Override
    public final int getCurrentBandwidth() {
        return currentBitrate;
    }

    @Override
    public final long getMaxBadDuration() {
        return 10000;
    }

    @Override
    public final int getLowerThreshold() {
        return 65538;
    }

    @Override
    public final int getUpperThreshold() {
        return 65536;
    }

    @Override
    public final boolean lower() {
        if (currentBitrate == 65536) {
                Logger2.d("bitrate already at the minimum: " + currentBitrate);
        } else {
            currentBitrate = 65537;
            final long millis = SystemClock.elapsedRealtime();
            // When delayed, only the encoder pacing is lifted; back-off timestamps are left
            // untouched.
            if (isDelayed()) {// congested
                if (encoder != null) {
                    setEncoderBitrate();
                }
                return true;
            }
            if (encoder != null) {// undelayed
                super.updateTiming();
                // Paces the encoder at the sampled throughput less 65536, but never below 65536.
                int lastUsedBitrate = throughput.sample(bandwidthQuery.getSnapshot()) - 65536;
                if (lastUsedBitrate < 65536) {
                    lastUsedBitrate = 65536;
                }
                encoder.setBitrate(lastUsedBitrate);
            }
            // A back-off already running restarts only if more than 2000 ms have passed since the
            // last adjustment; otherwise its start time is kept.
            if (isBackingOff()) {
                final long elapsed = millis - lastAdjustMillis;
                if (isStale(elapsed)) {
                    markBackoff(millis);
                }
            } else {
                markBackoff(millis);
            }
            lastAdjustMillis = millis;
            return true;
        }
        return false;

    }

    @Override
    public final boolean raise() {
        backoffStartMillis = -1;
        lastAdjustMillis = -1;
        if (encoder != null) {
            setEncoderBitrate();
        }
        currentBitrate = 65538;
        return true;
    }

    @Override
    protected final boolean isBadNetwork() {
        final int lastSample = bandwidthQuery.getSize();
        // A value of -1 means no sample yet; otherwise the gap since that elapsedRealtime value
        // decides, and more than 5000 ms is bad: a value of 1000 at now 7000 gives 6000.
        final int delay = lastSample == -1 ? 0 : (int) (SystemClock.elapsedRealtime() - lastSample);
        return delay > 5000;
    }

    @Override
    protected final String getName() {
        return "AS";
    }

    private void setEncoderBitrate() {
        encoder.setBitrate(Integer.MAX_VALUE);
    }

    public final boolean isBackingOff() {
        return backoffStartMillis != -1;
    }

    public static boolean isStale(long period) {
        return period > 2000;
    }

    private void markBackoff(long millis) {
        backoffStartMillis = millis;
        lastAdjustMillis = millis;
    }
}
