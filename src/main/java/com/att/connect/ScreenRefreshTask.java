/*
 * Runnable that calls refreshScreen on the captured online activity each time it runs.
 */
package com.att.connect;

final class ScreenRefreshTask implements Runnable {
    final OnlineActivity activity;

    ScreenRefreshTask(OnlineActivity onlineActivity) {
        activity = onlineActivity;
    }

    public final void run() {
        activity.refreshScreen();
    }
}
