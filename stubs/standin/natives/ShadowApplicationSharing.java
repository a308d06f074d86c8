/*
 * Stand-in (test code, not part of the app) for the native app-sharing receiver libraries (Zlib,
 * Jpeg, Logging, Common, ImageLib, Utils, AsModule, Receiver) that this machine lacks: a
 * Robolectric shadow of com.att.sharedcppcode.ApplicationSharing. receive hands back the raw
 * cursor message as it came (header included), which is the layout the client's cursor parsers
 * (MouseMsg, SharingFrameHeader, MessageHeader) read. The class's static block only loads the
 * libraries, which Robolectric turns into a no-op in an instrumented class.
 */
package standin.natives;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.att.sharedcppcode.ApplicationSharing", isInAndroidSdk = false)
public class ShadowApplicationSharing {

    @Implementation
    protected static void init() {
    }

    /** A copy of the first length bytes of the message; null for no message. */
    @Implementation
    protected static byte[] receive(byte[] bytes, int length) {
        if (bytes == null || length <= 0) {
            return null;
        }
        return Arrays.copyOf(bytes, Math.min(length, bytes.length));
    }

    @Implementation
    protected static void release() {
    }
}
