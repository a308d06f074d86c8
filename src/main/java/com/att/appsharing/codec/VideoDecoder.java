package com.att.appsharing.codec;

import android.graphics.Bitmap;

/**
 * Represents an API for video frame decoding.
 */
public interface VideoDecoder {

    /**
     * Initialize video decoder resources before decoding.
     */
    void startDecoder();

    /**
     * Release video decoder resources.
     */
    void releaseDecoder();

    /**
     * Decodes one video message from input {@code buffer}.
     *
     * @param buffer contains the video message;
     * @param length message length in {@code buffer}.
     */
    void decode(byte[] buffer, int length);

    /**
     * Draw the decoded frame into {@code target}.
     * @param target target bitmap to receive new pixels values.
     */
    void drawBitmap(Bitmap target);

    /**
     * Create a new bitmap from the given encoded representation.
     * @param cppRepresentation representation handed to the native library.
     * @return a new bitmap with the decoded image.
     */
    Bitmap createBitmap(byte[] cppRepresentation);
}
