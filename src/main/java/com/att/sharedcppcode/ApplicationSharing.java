/*
 * Binds static JNI methods for a native receiver. The static block loads its native libraries in a
 * fixed order when the class is first initialized, before any native method can run.
 */
package com.att.sharedcppcode;

public class ApplicationSharing {

    public static native byte[] receive(byte[] bytes, int length);


    static {
        System.loadLibrary("Zlib");
        System.loadLibrary("Jpeg");
        System.loadLibrary("Logging");
        System.loadLibrary("Common");
        System.loadLibrary("ImageLib");
        System.loadLibrary("Utils");
        System.loadLibrary("AsModule");
        System.loadLibrary("Receiver");

    }

    /**
     * Initialize
     */
    public static native void init();

    /**
     * Release
     */
    public static native void release();


}
