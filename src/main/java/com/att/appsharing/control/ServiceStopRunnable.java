/*
 * When run, tells the start task manager's screen drawer to stop, but only if a binder exists and
 * is not running.
 */
package com.att.appsharing.control;

final class ServiceStopRunnable implements Runnable {
    final StartTask task;

    ServiceStopRunnable(final StartTask startTask) {
        task = startTask;
    }

    @Override
    public final void run() {
        if (task.manager.binder != null) {
        	if (!task.manager.binder.isRunning()) {
        		task.manager.screenDrawer.onStop();
        	}
        }
    }
}
