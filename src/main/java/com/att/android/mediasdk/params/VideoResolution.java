/*
 * Fixed video frame sizes, each giving a width, a height and a frame buffer size in bytes.
 */
package com.att.android.mediasdk.params;

public enum VideoResolution {

    NONE(0,0), 
    QCIF(160, 120),
    CIF(320, 240),
    VGA(640, 480),
    HD_480P(720, 480);
    
    private final int mWidth;
    private final int mHeight;
          
    VideoResolution(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public final int getHeight() { return mHeight; }
    public final int getWidth() { return mWidth; }
    
    public final long getBufferSize() {                
        // Assumes 12 bits per pixel. CIF gives 320*240 = 76800 pixels, then 76800*12/8 = 115200
        // bytes. NONE yields 0.
        int pixels = (mWidth > 0 && mHeight > 0) ? (mWidth * mHeight) : 0;
        long bitesPerPixel = 12;
        return (pixels * bitesPerPixel / 8);               
    }
    
    @Override
    public final String toString() {
        String resolution = "Resolution [" + mWidth + "x" + mHeight + "]";
        return resolution;
    }
}
