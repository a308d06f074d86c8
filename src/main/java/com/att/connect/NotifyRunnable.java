/*
 * Main-thread half of a timer tick: recomputes the adapter's date labels and redraws.
 */
package com.att.connect;

final class NotifyRunnable implements Runnable {
    final TimerTickRunnable task;

    NotifyRunnable(TimerTickRunnable task) {
        this.task = task;
    }
    @Override
    public void run() {
        task.adapter.notifyDataSetChanged();
    }
}
