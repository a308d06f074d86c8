package com.att.android.utils.audioroute;

/**
 * Callbacks of AudioRouteManager. All of them run on the looper given to AudioRouteManager.init.
 */
public interface IAudioRouteListener
{
    /**
     * A route change finished. result is false when the new route could not be applied.
     */
    void onAudioRouteChanged(int newAudioRoute, int previousAudioRoute, boolean result);

    /**
     * A cellular call is ringing or being dialled.
     */
    void onPhoneCallEstablishing();

    /**
     * The cellular call is over (phone idle).
     */
    void onPhoneCallEnd();

    /**
     * Audio focus changed; the value is one of the AudioManager.AUDIOFOCUS_* codes.
     */
    void onAudioFocusChange(int focusChange);
}
