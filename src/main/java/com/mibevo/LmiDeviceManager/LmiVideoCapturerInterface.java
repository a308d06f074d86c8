/*
 * Callback through which a video capturer reports a camera failure as an Exception.
 */
package com.mibevo.LmiDeviceManager;

public interface LmiVideoCapturerInterface {
    public void onVideoCameraError(Exception error);
}
