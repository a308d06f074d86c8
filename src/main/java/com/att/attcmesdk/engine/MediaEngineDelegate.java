package com.att.attcmesdk.engine;

import com.att.android.utils.audioroute.AudioRouteDevice;

import java.util.List;

/**
 * Receives the media engine's notifications, always on the main looper.
 */
public interface MediaEngineDelegate {

    /**
     * Audio line state: 0 connecting, 1 connected, 2 disconnecting, 3 disconnected, 4 I/O error,
     * 5 start failed.
     */
    void onAudioStateChanged(int state);

    /**
     * Video line state, with the audio codes plus 6 for the minimum bit rate reached.
     */
    void onVideoStateChanged(int state);

    void onAudioNewSource(int sourceId);

    void onVideoNewSource(int sourceId);

    /**
     * One of AttConnectMediaEngine.AS_AudioFocusChanged*.
     */
    void onAudioFocusChanged(int focus);

    void onAudioRouteChanged(int newAudioRoute, int previousAudioRoute, boolean result);

    void onAudioRouteDevicesChanged(List<AudioRouteDevice> devices);

    void onCsCallEstablishing();

    void onCsCallEnd();

    void onMediaControllStateChanged(MediaStateInfo state);

    @Deprecated
    void onMediaEngineStateChanged(int state);
}
