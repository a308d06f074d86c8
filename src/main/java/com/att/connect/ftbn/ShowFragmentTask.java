/*
 * Runnable that switches the activity to its user details page and then shows the user details
 * error dialog over it.
 */
package com.att.connect.ftbn;

final class ShowFragmentTask implements Runnable {
    final FtbnActivity activity;

    ShowFragmentTask(FtbnActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showUserDetailsPage();
        ProfileErrorDialog.showUserDetailsError(activity, activity.getSupportFragmentManager());
    }
}
