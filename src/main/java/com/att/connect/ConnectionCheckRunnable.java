/*
 * Runnable that updates the audio fragment's connected status, but only while that fragment is the
 * activity's current fragment.
 */
package com.att.connect;

final class ConnectionCheckRunnable implements Runnable {
    final ConnectionActivity activity;

    ConnectionCheckRunnable(ConnectionActivity activity) {this.activity = activity;}

    @Override
    public void run() {
        if (activity.currentFragment == activity.audioFragment) {
            activity.audioFragment.updateConnectedStatus();
        }
    }
}
