package com.att.android.mediasdk.interfaces;

import com.att.android.mediasdk.params.InitParams;
import com.att.android.mediasdk.params.StartParams;
import com.att.android.mediasdk.params.VideoResolution;
import com.att.android.mediasdk.params.VideoStreamProperties;
import com.att.android.utils.audioroute.AudioRouteDevice;
import com.att.android.utils.deviceconfig.configs.DeviceConfig;

import java.util.List;

/**
 * Top-level media engine for one session; it needs init with a DeviceConfig before start.
 */
public interface IMediaEngine {

    void init(final InitParams params, DeviceConfig deviceConfig);

    void changeResolution(final VideoResolution resolution);

    /**
     * destroy and destroyAsync both tear down the engine; the second one returns without waiting.
     */
    void destroy();

    void destroyAsync();

    /**
     * Start Media Engine
     */
    void start(final StartParams params);

    /**
     * Resume audio stream playback
     */
    void resumeAudio();

    /**
     * Pause audio stream playback
     */
    void pauseAudio();

    /**
     * Resume audio stream playback only when it was not successfully resumed earlier.
     * If it was resumed successfully, second call of this function will NOP
     */
    boolean restartAudio();

    /**
     * Hold audio/video session with pause Audio/Video
     */
    void holdSession();

    /**
     * Event from call service that call resumed. Resume media on when session resumed.
     */
    void unholdSession();

    void muteMic(final boolean mute);

    /**
     * Takes no flag, unlike muteMic.
     */
    void muteSpeaker();

    void stopPlayDtmf();

    void startPlayDtmf(final String data);

    void switchCamera(final int inCamera);

    void hideVideo(final boolean state);

    void upgradeToVideoCall(final VideoStreamProperties props);

    void openVideoPreviewWindow();

    void closeVideoPreviewWindow();

    void downgradeToAudioCall();

    boolean isVideoHidden();

    boolean isMicMuted();

    boolean isSpeakerMuted();

    boolean isStarted();

    boolean isInitialized();

    DeviceConfig getDeviceConfig();

    /**
     * Replaces the config that was given to init.
     */
    void setDeviceConfig(final DeviceConfig deviceConfig);

    void stop();

    // Make sure the engine is fully destroyed when the application crashes
    void onApplicationCrashed();

    void addAudioRouteDeviceListener(final AudioRouteDevice.OnChangeListener listener);

    void removeAudioRouteDeviceListener(final AudioRouteDevice.OnChangeListener listener);

    List<AudioRouteDevice> getAudioRouteDevices();

    void changeAudioRoute(final int route);

    int getAudioRoute();

    // Returns the facing of the current camera
    int getCameraFacing();

    /**
     * Orientation, bar and foreground events let the engine adjust video layout to the UI.
     */
    void onOrientationChanged(final DeviceConfig.Orientation newOrientation);

    void onStatusBarShown(final boolean isShow, final int height);

    void onControlBarShown(final boolean isShow, final int height);

    void onEnterToForeground();

    void onEnterToBackground();

    boolean isInForeground();

    void onLowMemory();

}
