/*
 * Bandwidth state listener that, on idle, wakes every thread waiting on decodeLock so awaitFrame
 * rechecks whether it may schedule the next draw.
 */
package com.att.appsharing.state;

import com.att.bandwidth.StateListener;

final class FrameSyncListener implements StateListener {
    final AbstractAsStarted started;

    FrameSyncListener(final AbstractAsStarted started) {
        this.started = started;
    }

    @Override
    public final void onIdle() {
        synchronized (AbstractAsStarted.decodeLock) {
            AbstractAsStarted.decodeLock.notifyAll();
        }
    }
}
