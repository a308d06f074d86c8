/*
 * Singleton VideoDecoder that forwards each call directly to the native ModularCodecLib and keeps
 * no state of its own.
 */
package com.att.appsharing.codec;

import android.graphics.Bitmap;

import com.att.sharedcppcode.ModularCodecLib;

/**
 * Decoder backed by the native modular codec library.
 */
public final class ModularDecoder implements VideoDecoder {
    private static final ModularDecoder instance = new ModularDecoder();

    public static ModularDecoder getInstance() {
        return instance;
    }

    private ModularDecoder() {
    }

    @Override
    public void startDecoder() {
        ModularCodecLib.initDecoder();
    }

    @Override
    public void releaseDecoder() {
        ModularCodecLib.releaseDecoder();
    }

    @Override
    public void decode(byte[] buffer, int length) {
        ModularCodecLib.decode(buffer, length);
    }

    @Override
    public void drawBitmap(Bitmap target) {
        ModularCodecLib.drawBitmap(target);
    }

    @Override
    public Bitmap createBitmap(byte[] cppRepresentation) {
        // The full array length is passed as the size, so a null argument fails here with
        // NullPointerException.
        return ModularCodecLib.createDecodedBitmap(cppRepresentation, cppRepresentation.length);
    }
}
