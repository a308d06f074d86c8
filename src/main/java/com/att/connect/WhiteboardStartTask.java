/*
 * Switches the online activity to the whiteboard's up fragment and prepares sharing to start
 * there. When sharing was already on, it resets the sharing session and hands the sharing widget
 * to that fragment. It then sets a StartSharingRunnable as the fragment's post-layout action,
 * marks sharing on and invalidates the options menu.
 */
package com.att.connect;

import com.att.appsharing.control.SharingController;

final class WhiteboardStartTask implements Runnable {
    final OnlineActivity activity;

    WhiteboardStartTask(OnlineActivity activeActivity) {
        activity = activeActivity;
    }

    public final void run() {
        activity.whiteboardFragment.showFragment(activity.whiteboardFragment.upFragment);
        // Read before the flag is set true below, so it tells whether sharing was already running.
        if (activity.isSharing) {
            SharingController.getInstance().resetSession();
            activity.whiteboardFragment.upFragment.setInnerWidget(activity.onlineLayout.getSharingInnerWidget());
        }
        activity.whiteboardFragment.upFragment.postLayoutAction = new StartSharingRunnable(activity.whiteboardFragment.upFragment, activity.sharingAction);
        activity.isSharing = true;
        activity.invalidateOptionsMenuSafely();
    }
}
