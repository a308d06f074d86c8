/*
 * Static JNI entry points to a native image encoder and decoder that work on Android Bitmaps and
 * byte arrays. The class cannot be instantiated and loads its libraries when first initialized.
 */
package com.att.sharedcppcode;

import android.graphics.Bitmap;

public final class ModularCodecLib {
    static {
        // If a library fails to load, an UnsatisfiedLinkError is thrown and the class cannot be
        // used.
        System.loadLibrary("Zlib");
        System.loadLibrary("Jpeg");
        System.loadLibrary("Logging");
        System.loadLibrary("Common");
        System.loadLibrary("ImageLib");
        System.loadLibrary("Utils");
        System.loadLibrary("AsModule");
        System.loadLibrary("ImicEncoder");
        System.loadLibrary("ImicDecoder");
    }

    // constructor
    private ModularCodecLib() {
    }

    public static native void initEncoder(int resWidth, int resHeight, int targetQuality);

    public static native byte[] encode(Bitmap input);

    /**
     * Writes into the output array that the caller supplies.
     */
    public static native void bgr2argb(byte[] bgr, byte[] output);

    public static native void initDecoder();

    public static native void decode(byte[] bgr, int lenBgr);

    /**
     * Fills a Bitmap that the caller passes in, unlike createDecodedBitmap, which returns one.
     */
    public static native void drawBitmap(Bitmap output);

    public static native Bitmap createDecodedBitmap(byte[] iconBytes, int length);

    public static native void setQuality(int quality);

    public static native void setUseLevelOfDetail(int enable);

    public static native void releaseDecoder();

    public static native void releaseEncoder();

    /**
     * Overload of setQuality(int) that differs only in its parameter count.
     */
    public static native void setQuality(int fixedQuality,
                                         int maxPacketSize);

    public static native void setBandwidthLimits(int totalBw,
                                                 int mailSlot);

}
