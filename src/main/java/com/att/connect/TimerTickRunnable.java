/*
 * Runs on the timer thread each tick and moves the label refresh to the main thread.
 */
package com.att.connect;

final class TimerTickRunnable implements Runnable {
    final ChatThreadAdapter adapter;

    TimerTickRunnable(ChatThreadAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void run() {
        adapter.activity.runOnUiThread(new NotifyRunnable(this));
    }
}
