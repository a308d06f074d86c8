/*
 * Stand-in (test code, not part of the app) for the native side of
 * com.att.attcmesdk.transport.ITransport (the media engine libraries "ConnectMediaEng" and
 * "MediaEngineWrapper" this machine lacks): native_receive hands the received media to the
 * stand-in engine that holds this transport (ShadowAttConnectMediaEngine), which plays audio,
 * keeps video pictures and reports new remote sources to the Java side.
 */
package standin.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.att.attcmesdk.transport.ITransport", isInAndroidSdk = false)
public class ShadowITransport {

    @RealObject
    private Object realTransport;

    /** destUserId is the sender's user id, as AudioTransport.deliver and VideoTransport.deliver pass it. */
    @Implementation
    protected void native_receive(int destUserId, int destRoleCode, int connGuid, int serial, boolean lastInBurst, byte[] data, int offset, int size) {
        ShadowAttConnectMediaEngine.onReceived(realTransport, destUserId, data, offset, size);
    }
}
