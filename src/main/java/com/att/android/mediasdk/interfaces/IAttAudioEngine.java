package com.att.android.mediasdk.interfaces;

import com.att.android.utils.audioroute.AudioRouteDevice;
import com.att.android.utils.audioroute.IAudioRouteListener;

import java.util.List;

/**
 * Audio engine that adds mic and speaker mute, route selection and route-change listeners to the
 * shared engine contract.
 */
public interface IAttAudioEngine extends IAttAVEngine {

    // callback from library to give transmission level
    interface MicLevelListener {
		void levelChanged(final int micLevel);
	}

    // Mute/unmute the microphone
    void muteMic(boolean on);

    // Mute/unmute the speaker
    void muteSpk(boolean on);

    // Set the audio route
    void changeAudioRoute(int audioRoute);

    // Get audio route
    int getAudioRoute();

    /**
     * Route devices available now; route listeners can be added and removed separately.
     */
    List<AudioRouteDevice> getAudioRouteDevices();

    void addAudioRouteListener(final IAudioRouteListener listener);

    void removeAudioRouteListener(final IAudioRouteListener listener);
}
