package com.att.connect.rc4;

public final class RC4Lib {
    // Runs the RC4 keystream over input into output; state holds {i, j} and is updated in place.
    public static native void rc4(byte[] input, int inOffset, int length, byte[] output, int outOffset, int[] state, int[] sbox);

    static {
        System.loadLibrary("Rc4Lib");
    }

    private RC4Lib() {
    }
}
