/*
 * Holds per-device audio settings (mode, record source, playback stream and preferred sampling
 * rate) plus optional nested AecConfig and AudioDevConfig objects. It supports value equality, a
 * deep clone and a multi-line text dump. toString turns the Android constants into labels through
 * the three static helpers and embeds the nested configs' own text, or an [ EMPTY ] marker when
 * one is null. hashCode and equals cover the same six fields, so instances that compare equal also
 * hash alike. The setters store whatever int they receive without checking it.
 */
package com.att.android.utils.deviceconfig.configs;

import android.media.AudioManager;
import android.media.MediaRecorder.AudioSource;

public class AudioConfig implements Cloneable {

    /**
     * Starts at -2, which is AudioManager.MODE_INVALID, so a fresh config prints "Invalid" until a
     * mode is set.
     */
    private int mAudioMode = -2;
    /**
     * 1 is AudioSource.MIC, so a fresh config prints "Mic".
     */
    private int mAudioRecordSource = 1;

    /**
     * -1 matches none of the stream cases in playbackStreamToString and prints "Unknown". No
     * constructor sets it; only setPlaybackStream does.
     */
    private int mPlaybackStream = -1;
    /**
     * Held in Hz. The two SAMPLE_RATE_ constants name 16000 and 8000, but setSampleRate accepts
     * any int.
     */
    private int mSamplingRate = 16000;


    public static final int SAMPLE_RATE_16000_HZ = 16000;
    public static final int SAMPLE_RATE_8000_HZ = 8000;

    /**
     * Both nested configs may stay null; equals, hashCode, clone and toString each check for null
     * before using them.
     */
    private AecConfig mAecConfig;
    private AudioDevConfig mDevConfig;

    public AudioConfig() {
        
    }

    public AudioConfig(AecConfig aecConfig) {
        mAecConfig = aecConfig;
    }

    /**
     * Assigns the AEC config through the one-argument constructor, then overrides three defaults.
     * The playback stream stays -1 and the dev config stays null.
     */
    public AudioConfig(AecConfig aecConfig, int audioMode, int audioRecordSource, int samplingRate) {
        this(aecConfig);
        mAudioMode = audioMode;
        mAudioRecordSource = audioRecordSource;
        mSamplingRate = samplingRate;
    }

    public AecConfig getAecConfig() {
        return mAecConfig;
    }

    public void setAecConfig(AecConfig aecConfig) {
        mAecConfig = aecConfig;
    }

    public int getAudioMode() {
        return mAudioMode;
    }

    public void setAudioMode(int audioMode) {
        mAudioMode = audioMode;
    }

    public int getAudioRecordSource() {
        return mAudioRecordSource;
    }

    public void setAudioRecordSource(int audioRecordSource) {
        mAudioRecordSource = audioRecordSource;
    }

    public int getSampleRate() {
        return mSamplingRate;
    }

    public void setSampleRate(int sampleRate) {
        mSamplingRate = sampleRate;
    }

    public int getPlaybackStream() {
        return mPlaybackStream;
    }

    public void setPlaybackStream(int playbackStream) {
        mPlaybackStream = playbackStream;
    }

    public AudioDevConfig getDevConfig() {
        return mDevConfig;
    }

    public void setDevConfig(AudioDevConfig devConfig) {
        mDevConfig = devConfig;
    }

    /**
     * Folds six fields in a fixed order with multiplier 31, and a null nested config contributes
     * 0. For example, a null AEC config leaves result at 31*1+0 = 31 after the first step.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // @formatter:off
        result = prime * result + ((mAecConfig == null) ? 0 : mAecConfig.hashCode());
        result = prime * result + mAudioMode;
        result = prime * result + mAudioRecordSource;
        result = prime * result + ((mDevConfig == null) ? 0 : mDevConfig.hashCode());
        result = prime * result + mPlaybackStream;
        result = prime * result + mSamplingRate;
        // @formatter:on
        return result;
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a plain
     * AudioConfig even when every field matches. Nested configs are compared with their own equals
     * after the null checks.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AudioConfig other = (AudioConfig) obj;
        if (mAecConfig == null) {
            if (other.mAecConfig != null) {
                return false;
            }
        } else if (!mAecConfig.equals(other.mAecConfig)) {
            return false;
        }
        if (mAudioMode != other.mAudioMode) {
            return false;
        }
        if (mAudioRecordSource != other.mAudioRecordSource) {
            return false;
        }
        if (mDevConfig == null) {
            if (other.mDevConfig != null) {
                return false;
            }
        } else if (!mDevConfig.equals(other.mDevConfig)) {
            return false;
        }
        if (mPlaybackStream != other.mPlaybackStream) {
            return false;
        }
        if (mSamplingRate != other.mSamplingRate) {
            return false;
        }
        return true;
    }

    /**
     * Builds a new AudioConfig instead of calling super.clone, so a subclass instance clones into
     * a plain AudioConfig. The AEC and dev configs are cloned as well, so changes to the copy's
     * nested objects do not reach the original.
     */
    @Override
    public AudioConfig clone() {
        AudioConfig clone = new AudioConfig();
        clone.mAecConfig = (mAecConfig != null) ? mAecConfig.clone() : null;
        clone.mAudioMode = mAudioMode;
        clone.mAudioRecordSource = mAudioRecordSource;
        clone.mPlaybackStream =mPlaybackStream;
        clone.mSamplingRate = mSamplingRate;
        clone.mDevConfig = (mDevConfig != null) ? mDevConfig.clone() : null;
        return clone;
    }

    /**
     * Scalar lines are indented two spaces, and each nested config sits between dashed header and
     * footer lines so it reads as a block inside the DeviceConfig dump.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // @formatter:off
        sb.append("  Audio Mode : ").append(audioModeToString(mAudioMode)).append("\n");
        sb.append("  Audio Record Source : ").append(audioRecordSourceToString(mAudioRecordSource)).append("\n");
        sb.append("  Playback Stream : ").append(playbackStreamToString(mPlaybackStream)).append("\n");
        sb.append("  Preferred Sample rate : ").append(mSamplingRate).append("Hz\n");

        sb.append("---------------------- AEC Config ---------------------\n");
        if(mAecConfig != null)
            sb.append(mAecConfig).append("\n");
        else
            sb.append("                       [ EMPTY ] \n");
        sb.append("--------------------- /AEC Config ---------------------\n");

        sb.append("---------------------- Dev Config ---------------------\n");
        if(mDevConfig != null)
            sb.append(mDevConfig).append("\n");
        else
            sb.append("                       [ EMPTY ] \n");
        sb.append("--------------------- /Dev Config ---------------------\n");
        // @formatter:on
        return sb.toString();
    }

    /**
     * Only the four listed AudioManager modes have labels; any other value, such as MODE_RINGTONE,
     * yields "Unknown".
     */
    public static String audioModeToString(int audioMode) {
        String audioModeStr;
        switch (audioMode) {
        case AudioManager.MODE_NORMAL:
            audioModeStr = "Normal";
            break;
        case AudioManager.MODE_IN_CALL:
            audioModeStr = "In call";
            break;
        case AudioManager.MODE_IN_COMMUNICATION:
            audioModeStr = "In communication";
            break;
        case AudioManager.MODE_INVALID:
            audioModeStr = "Invalid";
            break;
        default:
            audioModeStr = "Unknown";
        }
        return audioModeStr;
    }

    /**
     * Only CAMCORDER, DEFAULT and MIC have labels; any other source, such as VOICE_COMMUNICATION,
     * yields "Unknown".
     */
    public static String audioRecordSourceToString(int audioRecordSource) {
        String audioRecordSourceStr;
        switch (audioRecordSource) {
        case AudioSource.CAMCORDER:
            audioRecordSourceStr = "Camcorder";
            break;
        case AudioSource.DEFAULT:
            audioRecordSourceStr = "Default";
            break;
        case AudioSource.MIC:
            audioRecordSourceStr = "Mic";
            break;
        default:
            audioRecordSourceStr = "Unknown";
        }
        return audioRecordSourceStr;
    }

    /**
     * Covers seven AudioManager stream types. The default -1 and every other value yield
     * "Unknown".
     */
    public static String playbackStreamToString(int playbackStream) {
        String audioRecordSourceStr;
        switch (playbackStream) {
        case AudioManager.STREAM_ALARM:
            audioRecordSourceStr = "Alarm";
            break;
        case AudioManager.STREAM_DTMF:
            audioRecordSourceStr = "DTMF";
            break;
        case AudioManager.STREAM_MUSIC:
            audioRecordSourceStr = "Music";
            break;
        case AudioManager.STREAM_NOTIFICATION:
            audioRecordSourceStr = "Notification";
            break;
        case AudioManager.STREAM_RING:
            audioRecordSourceStr = "Ring";
            break;
        case AudioManager.STREAM_SYSTEM:
            audioRecordSourceStr = "System";
            break;
        case AudioManager.STREAM_VOICE_CALL:
            audioRecordSourceStr = "Voice call";
            break;
        default:
            audioRecordSourceStr = "Unknown";
        }
        return audioRecordSourceStr;
    }
}
