/*
 * Runnable that finishes the connection activity it holds when run.
 */
package com.att.connect;

final class ConnectionFinishRunnable implements Runnable {
    final ConnectionActivity activity;

    ConnectionFinishRunnable(ConnectionActivity activity) {this.activity = activity;}

    @Override
    public void run() {
        activity.finish();
    }
}
