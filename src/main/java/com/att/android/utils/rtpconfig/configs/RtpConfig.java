/*
 * Holds the RTP profile chosen for audio and for video, both starting at the AVPF value (2) from
 * RtpProfile. The setters accept only values from 1 to PROFILE_Max (3); anything else is logged
 * and the current value is kept, so each field always stays in that range.
 */
package com.att.android.utils.rtpconfig.configs;

import android.util.Log;

/**
 * @brief Configuration for RTP SIP profile.
 */
public final class RtpConfig {
    private static final String TAG = "RtpConfig";

    private final int DEFAULT_RTP_PROFILE = RtpProfile.PROFILE_RtpAvpf;

    private int mRtpAudioProfile = DEFAULT_RTP_PROFILE;

    private int mRtpVideoProfile = DEFAULT_RTP_PROFILE;

    public RtpConfig() {
    }

    public final int getAudioRtpProfile() {
        return mRtpAudioProfile;
    }

    public final int getVideoRtpProfile() {
        return mRtpVideoProfile;
    }

    public final void setAudioRtpProfile(int profile) {
        // Zero, negative numbers and values above 3 are rejected, so a setter call with 4 leaves
        // the old profile in place.
        if (profile > 0 && profile <= RtpProfile.PROFILE_Max) {
            mRtpAudioProfile = profile;
        } else {
            Log.e(TAG, "RTP profile is non ligal, default RTP profile will be left ", null);
        }
    }

    public final void setVideoRtpProfile(int profile) {
        if (profile > 0 && profile <= RtpProfile.PROFILE_Max) {
            mRtpVideoProfile = profile;
        } else {
            Log.e(TAG, "RTP profile is non ligal, default RTP profile will be left ", null);
        }
    }

    @Override
    public final boolean equals(Object object) {
        boolean result = false;
        if (object == this) {
            result = true;
        } else if (object instanceof RtpConfig) {
            RtpConfig cfg = (RtpConfig) object;
            // Two configs are equal only when both the audio and the video profiles match.
            if (cfg.mRtpAudioProfile == mRtpAudioProfile && cfg.mRtpVideoProfile == mRtpVideoProfile) {
                result = true;
            }        
        }
        return result;
    }

    @Override
    public final int hashCode() {
        int hash = 17;

        hash = hash * 31 + mRtpAudioProfile;
        // Video is added without the 31 factor, so the default 2/2 gives 17*31+2+2 = 531.
        hash = hash + mRtpVideoProfile;

        return hash;
    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder();

        result.append("RTP Profiles for audio = ").append(mRtpAudioProfile)
        .append(", for video = ").append(mRtpVideoProfile);

        return result.toString();
    }

    public class RtpProfile {
        public static final int PROFILE_RtpAvp = 1;
        public static final int PROFILE_RtpAvpf = 2;
        public static final int PROFILE_Max = 3;
    }
}
