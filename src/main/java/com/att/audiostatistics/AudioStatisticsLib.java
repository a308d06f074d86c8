/*
 * Loads the native AudioStatistics library when the class initializes and exposes three static
 * native entry points.
 */
package com.att.audiostatistics;

public final class AudioStatisticsLib {

    static {
        System.loadLibrary("AudioStatistics");
    }

    private AudioStatisticsLib() { /*Utility Class.*/ }

    public static native void init();
    public static native void getSpeakingStatus(byte[] audioSample, int length);
    public static native void release();
}
