/*
 * Contract for the media service that starts or joins a session from a list of connections and
 * login data, then controls audio, video, sharing and layout, and reports to state, media and
 * sharing listeners. It extends StatusCallback, so implementations take status callbacks as well.
 * The nested VideoLayout enum maps layouts to and from the integer codes 0 to 3.
 */
package com.att.connect.services;

import android.view.SurfaceView;

import com.att.bandwidth.BandwidthQuery;
import com.att.connect.StatusCallback;
import com.att.connect.connection.ConnectionInformation;
import com.att.connect.connection.ConnectionListener;
import com.att.connect.login.LoginInfo;
import com.mibevo.LmiDeviceManager.LmiDeviceManagerView;

import java.util.List;
import java.util.Map;

public interface IMediaService extends StatusCallback {

    BandwidthQuery startSession(List<ConnectionInformation> connections, LoginInfo loginInfo, String userName);
    BandwidthQuery joinSession(List<ConnectionInformation> connections, LoginInfo loginInfo, String userName);

    void addSharingListener(ConnectionListener connectionListener);
    void removeSharingListener(ConnectionListener connectionListener);
    void setSharingListener(ConnectionListener connectionListener);

    void setSurfaceView(SurfaceView surfaceView);

    void setVideoLayout(VideoLayout layout);
    void setVideoView(LmiDeviceManagerView videoView);
    void setStateListener(ConnectStateListener stateListener);
    void setMediaListener(MediaEventListener mediaEventListener);
    void setParticipants(Map<Integer,String> participants);
    void setMicMuted(boolean micMuted);

    void startVideo();
    void stopVideo();

    void setSpeakerEnabled(boolean enabled);
    void setCameraEnabled(boolean enabled);

    boolean isAudioEnabled();
    boolean isVideoEnabled();
    boolean isSharing();
    boolean isConnected();

    void resume();
    void end();
    void release();

    boolean hasParticipant(int source);
    VideoLayout getVideoLayout();

    void notifySharingListener(ConnectionListener connectionListener);

    /**
     * Codes are fixed by the explicit switches below rather than by ordinal, so reordering
     * constants keeps their codes, but a new constant needs a case in both switches or getValue
     * throws for it.
     */
    enum VideoLayout{
        UNKNOWN,
        ALL_EQUAL_SIZE_SPEAKER,
        LARGE_ACTIVE_SPEAKER,
        SINGLE_ACTIVE_SPEAKER;

        /**
         * Inverse of getValue: 0 to 3 map back to constants, and any other value, such as 4 or -1,
         * throws IllegalArgumentException.
         */
        public static VideoLayout fromValue(int value) {
            switch (value) {
                case 0:
                    return UNKNOWN;
                case 1:
                    return ALL_EQUAL_SIZE_SPEAKER;
                case 2:
                    return LARGE_ACTIVE_SPEAKER;
                case 3:
                    return SINGLE_ACTIVE_SPEAKER;
                default:
                    throw new IllegalArgumentException("cannot parse layout: " + value);
            }
        }
        /**
         * Returns the code handed to the video scene layout; e.g. SINGLE_ACTIVE_SPEAKER yields 3,
         * and fromValue(3) returns it again.
         */
        public final int getValue() {
            switch (this) {
                case UNKNOWN:
                    return 0;
                case ALL_EQUAL_SIZE_SPEAKER:
                    return 1;
                case LARGE_ACTIVE_SPEAKER:
                    return 2;
                case SINGLE_ACTIVE_SPEAKER:
                    return 3;
                default:
                    throw new RuntimeException("I'm impossible value: [" + this + "]"); // unreachable
            }
        }
    }

}
