package com.att.android.utils.audioroute;

/**
 * A route switch that waits for confirmation (Bluetooth SCO), with the route it started from.
 */
final class PendingAudioRoute
{
    final int previousAudioRoute;
    final int newAudioRoute;

    PendingAudioRoute(int previousAudioRoute, int newAudioRoute)
    {
        this.previousAudioRoute = previousAudioRoute;
        this.newAudioRoute = newAudioRoute;
    }
}
