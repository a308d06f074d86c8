/*
 * Restarts the color-cycle animator set when run, unless a cancel cleared the listener's running
 * flag after the restart was posted.
 */
package com.att.connect.widgets;

final class RestartAnimationRunnable implements Runnable {

    private final ColorCycleListener listener;

    RestartAnimationRunnable(ColorCycleListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.running) {
            listener.animatorSet.start();
        }
    }
}
