/*
 * Callbacks that a video view raises for audio, camera, mute and hang-up events and a completion
 * result.
 */
package com.att.connect;

public interface VideoEventListener {
    void onAudioToggled();

    void onCameraSwitched();

    void onCompleted(String result);

    void onHangUp();

    void onMuteToggled();
}
