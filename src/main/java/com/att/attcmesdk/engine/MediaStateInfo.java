package com.att.attcmesdk.engine;

/**
 * Mute and device state of the media engine. The delegate receives a copy.
 */
public class MediaStateInfo implements Cloneable {
    public boolean micMuted = false;
    public boolean spkMuted = false;
    public boolean cameraMuted = false;
    public boolean cameraOn = false;
    public boolean recordStarted = false;
    public boolean playbackStarted = false;
    public boolean rearCameraInUse = false;

    /**
     * Clears what the audio (isAudio) or the video line reports while it runs. Mute choices and
     * the camera in use are kept, so they apply again on the next start.
     */
    public void resetStates(boolean isAudio) {
        if (isAudio) {
            recordStarted = false;
            playbackStarted = false;
        } else {
            cameraOn = false;
        }
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }
}
