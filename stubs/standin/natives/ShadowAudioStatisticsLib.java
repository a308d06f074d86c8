/*
 * Stand-in (test code, not part of the app) for the native library "AudioStatistics" that this
 * machine lacks: a Robolectric shadow of com.att.audiostatistics.AudioStatisticsLib. The library
 * only gathers speaking statistics from the headers of received sound data; every entry point
 * returns nothing, so the stand-in counts what it is given and reports nothing back. The class's
 * static block only loads the library, which Robolectric turns into a no-op in an instrumented
 * class.
 */
package standin.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.att.audiostatistics.AudioStatisticsLib", isInAndroidSdk = false)
public class ShadowAudioStatisticsLib {

    private static volatile boolean initialized;
    private static volatile long samples;

    @Implementation
    protected static void init() {
        initialized = true;
        samples = 0;
    }

    /** Takes the first 16 bytes (the header) of a received sound data message. */
    @Implementation
    protected static void getSpeakingStatus(byte[] audioSample, int length) {
        if (initialized && audioSample != null && length > 0) {
            samples++;
        }
    }

    @Implementation
    protected static void release() {
        initialized = false;
    }

    /** Sound data headers seen since init (for tests). */
    public static long getSampleCount() {
        return samples;
    }

    @Resetter
    public static void reset() {
        initialized = false;
        samples = 0;
    }
}
