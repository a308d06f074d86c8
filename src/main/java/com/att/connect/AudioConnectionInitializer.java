/*
 * Runnable holding a connection activity; running it only calls the static
 * AudioConnectionFragment.doNothing.
 */
package com.att.connect;

final class AudioConnectionInitializer implements Runnable {

    final ConnectionActivity activity;


    AudioConnectionInitializer(ConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AudioConnectionFragment.doNothing();
    }
}
