/*
 * Run for a PhoneCallStateListener, it reaches that listener's service binder and enables the
 * speaker, then unmutes the mic, in that order.
 */
package com.att.connect.services;

final class MediaRestartRunnable implements Runnable {

    final ConnectMediaService.PhoneCallStateListener owner;

    MediaRestartRunnable(ConnectMediaService.PhoneCallStateListener binder)
    {
        this.owner = binder;
    }

    @Override
    public final void run() {
        owner.service.binder.setSpeakerEnabled(true);
        owner.service.binder.setMicMuted(false);
    }
}
