/*
 * Singleton clock shared by the audio and video senders that counts milliseconds since the first
 * marked burst, offset by that burst's id.
 */
package com.att.connect.media;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public enum TimestampClock {
    INSTANCE;
    private final AtomicInteger firstBurst = new AtomicInteger(0);
    private final AtomicLong startMillis = new AtomicLong(0L);

    public final void markBurst(int burstID) {
        this.firstBurst.compareAndSet(0, burstID);
        this.startMillis.compareAndSet(0L, SystemClock.elapsedRealtime());
    }

    public final int currentTimestamp() {
        // E.g. burst 500 marked at 10000 ms and read at 10250 ms gives 250 + 500 = 750.
        int timestamp = (int) (SystemClock.elapsedRealtime() - this.startMillis.get()) + this.firstBurst.get();
        return timestamp;
    }
}
