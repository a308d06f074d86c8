/*
 * Defines the key strings that callers use to put settings into a properties map, along with the
 * small value types stored under some of those keys. The value types are a bitrate triple, integer
 * codes for audio events and scene layouts, resolution and frame-rate enums that carry an int, and
 * log levels. AttVideoEngine.setProperties looks values up by these keys and casts each one to the
 * type noted beside its key. videoLayoutToString turns a layout code into readable text for
 * logging.
 */
package com.att.attcmesdk.engine;

public class AttConnectProperies {

	/**
	 * Lookups match on the string value, not the field name. A value stored under a key must have
	 * the type named in the trailing comment, because the reader casts it, and a wrong type fails
	 * with ClassCastException.
	 */
	public static final String UserName = "UserName"; // String
	public static final String Activity = "Activity"; //Activity activity
	public static final String CameraView = "CameraView"; // SurfaceView
	public static final String VideoPlaybackView = "VideoPlaybackView"; // LmiDeviceManagerView
	public static final String VideoResolutionKey = "VideoResolution"; // Video resolution enum
	public static final String VideoFpsKey = "VideoFps"; // Fps enum
	public static final String VideoLayout = "VideoLayout"; // enum VideoLayouts
    public static final String BitrateKey = "Bitrate"; // Bitrate
    public static final String MicLevelListener =  "MicLevelListener";
    public static final String Transport =  "Transport";
    public static final String REMOTE_PORT =  "REMOTE_PORT";
    public static final String REMOTE_IP =  "REMOTE_IP";
    public static final String LOCAL_PORT =  "LOCAL_PORT";
    public static final String LOCAL_IP =  "LOCAL_IP";
    public static final String VideoSceneLayout =  "videoSceneLayout";
    public static final String LogLevel = "LogLevel";
    public static final String EnableTouchEvents = "EnableTouchEvents"; // Enable touch events
    @Deprecated
    public static final String HasEarpiece = "HasEarpice"; // Device has earpiece?
    public static final String BTEnabled = "BTEnabled"; // BT enabled?
    public static final String EarpieceEnabled = "EarpieceEnabled"; // Earpiece enabled?

    
    /**
     * Stored under BitrateKey and passed as a whole to the engine's setVideoBitrate.
     */
    public static class Bitrate {
        public int mMinimal = 0;
        public int mMaximal = 0;
        public int mDefault = 0;

        /**
         * Leaves all three fields at 0, so the floor of 64 applied by the other constructor does
         * not apply here.
         */
        public Bitrate() {}
        
        /**
         * Each argument is raised to at least 64 on its own, and the order of the three is not
         * checked. For example, (32, 500, 100) gives min 64, default 500 and max 100.
         */
        public Bitrate(int min, int def, int max) {
            mMinimal = Math.max(min, 64);
            mDefault = Math.max(def, 64);
            mMaximal = Math.max(max, 64);
        }
        
        @Override
        public String toString() {
            return "Bitrate [min = " + mMinimal + ", default = " + mDefault + ", max = " + mMaximal + "]";
        }
    }

    /**
     * Event codes run from 0 to 21 with no gaps. They are plain ints, so receivers compare them
     * with switch or ==.
     */
    public interface AudioEngineEvent{ 
        static final int MediaLineConnectTimeout = 0;
        static final int MediaLineConnectFailed = 1;
        static final int MediaLineConnecting = 2;
        static final int MediaLineDisconnecting = 3;
        static final int MediaLineConnected = 4;
        static final int MediaLineDisconnected = 5;
        static final int MediaLineCaptureStarted = 6;
        static final int MediaLinePlaybackStarted = 7;
        static final int MediaLinePlaybackStopped = 8;
        static final int MediaLineCaptureStopped = 9;
        static final int MediaLineCapturersListChanged = 10;
        static final int MediaLinePlayersListChanged = 11;
        static final int MediaLineAudioDeviceLost = 12;
        static final int MediaLineReadyToDiconnect = 13;
        static final int MediaLianeAudioInterrupted = 14;
        static final int MediaLianeAudioResumed = 15;
        
        static final int MediaEngineHolded = 16;
        static final int MediaEngineUnolded = 17;
        static final int MediaLineAudioIsReadyToUnHold = 18;
        static final int MediaLineAudioIsStarted = 19;
        static final int MediaLineAudioMicLevelEvent = 20;
        static final int MediaLineMinBitRateReached = 21;
        
    }
    
    /**
     * AttVideoEngine starts with en_LargeActiveSpeakerOthersSmall until a layout is set.
     */
    public interface VideoLayouts {
        static final int en_UnknownLayout         = 0;
        static final int en_AllEqualSizeSpeakers  = 1;
        static final int en_LargeActiveSpeakerOthersSmall = 2;
        static final int en_OneActiveSpeakerOnly  = 3;       
    }
    
    public enum VideoResolution
    {
        VIDEO_SIZE_QCIF (3), 
        VIDEO_SIZE_CIF (5);
        
        /**
         * The constructor always overwrites this initial value, so each constant reports the
         * number given in its declaration.
         */
        private int value = 5;

        private VideoResolution(int resolution)
        {
            value = resolution;
        }
        
        public final int getValue() {return value; }
    }
    
    /**
     * Each constant's value equals the frame rate in its name, for example FPS_15 gives 15.
     */
    public enum VideoFPS
    {
        FPS_5 (5),
        FPS_10 (10),
        FPS_15 (15),
        FPS_30 (30);
        
        private int value = 15;

        private VideoFPS(int fps)
        {
            value = fps;
        }
        
        public final int getValue() { return value; }
    }

    /**
     * Any code not listed, including en_UnknownLayout (0), returns "Unknown". Listed codes come
     * back wrapped in single quotes, for example 2 gives "'Large active speaker others small'".
     */
    public static String videoLayoutToString(int videoLayout) {
        String layoutName = "Unknown";
        switch (videoLayout) {
            case VideoLayouts.en_AllEqualSizeSpeakers: {
                layoutName = "'All equal size speakers'";
            } break;
            case VideoLayouts.en_LargeActiveSpeakerOthersSmall: {
                layoutName = "'Large active speaker others small'";
            } break;
            case VideoLayouts.en_OneActiveSpeakerOnly: {
                layoutName = "'One active speaker only'";
            } break;
        }
        return layoutName;
    }

    public enum SdkLogLevel {
        MediaSDKLogTypeUndefined (0),
        MediaSDKLogTypeEnterLeaveElapsedTime (1),
        MediaSDKLogTypeEnterLeave (2),
        MediaSDKLogTypeTrace (3),
        MediaSDKLogTypeDebug (4),
        MediaSDKLogTypeInfo (5),
        MediaSDKLogTypeWarning (6),
        MediaSDKLogTypeError (7),
        MediaSDKLogTypeFatal (8),
        MediaSDKLogTypeDisableAllLogs (13);
        
        /**
         * NAMES and IDS are parallel arrays, so NAMES[i] labels IDS[i]. MediaSDKLogTypeUndefined
         * (0) is left out of both. Index 0 is "Enter/leave + elapsed time" with id 1, and index 8
         * is "Disable all logs" with id 13.
         */
        private static final String[] NAMES = {"Enter/leave + elapsed time", "Enter/leave", "Trace", "Debug", "Info", "Warning", "Error", "Fatal", "Disable all logs"};
        private static final int[]  IDS = {1,2,3,4,5,6,7,8,13};
        private int value;
        
        private SdkLogLevel (int aLevel) {
            value = aLevel;
        }
        
        public final int getValue() { return value; }

        /**
         * Both getters return the arrays themselves, so a caller that writes into them changes
         * what every later caller sees.
         */
        public static String[] getNames() {return NAMES;};
        public static int[] getIds() {return IDS;};
        
        public static SdkLogLevel getDefault() {return MediaSDKLogTypeDebug;};
        /**
         * Scans the constants in declaration order and returns null for an id that matches none,
         * such as 9 through 12.
         */
        public static SdkLogLevel getLogLevel(int id) {
            for (SdkLogLevel l:SdkLogLevel.values()) {
                if (l.getValue() == id) {
                    return l;
                }
            }
            return null;
        }
    }
}
