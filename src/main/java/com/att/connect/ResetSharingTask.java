/*
 * Stops sharing on the online activity: clears its sharing flag before refreshing the options
 * menu, then calls stopSharing.
 */
package com.att.connect;

final class ResetSharingTask implements Runnable {
    final OnlineActivity activity;

    ResetSharingTask(OnlineActivity activeActivity) {
        activity = activeActivity;
    }

    public final void run() {
        activity.isSharing = false;
        activity.invalidateOptionsMenuSafely();
        activity.stopSharing();
    }
}
