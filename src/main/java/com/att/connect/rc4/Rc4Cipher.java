/*
 * RC4 stream cipher state: setKey builds the 256-entry permutation and resets the two indices, and
 * crypt passes that state to the native RC4Lib routine, copying the indices in and back out so
 * each call continues the keystream. setKey must run before crypt, and the same call both encrypts
 * and decrypts.
 */
package com.att.connect.rc4;

import java.security.InvalidKeyException;

public final class Rc4Cipher {
    private int i;
    private int j;
    private int[] sbox = new int[256];
    private int[] ijState = new int[2];
    public int counter = 0;

    @Override
    public final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    public final int crypt(byte[] input, int inLen, byte[] output, int o) {
        byte temp[];
        if (inLen < 0) {
            throw new IllegalArgumentException("inLen < 0");
        }
        // Overlapping in-place ranges need a copy of the input first.
        if (input == output && (o >= 0 && o < inLen || o <= 0 && o + inLen > 0)) {
            temp = new byte[inLen];
            System.arraycopy(input, 0, temp, 0, inLen);
        } else {
            temp = input;
        }
        // The native call reads and updates i and j through this two-element array, so they are
        // loaded before it and stored back after; without the store-back the next call would reuse
        // the old indices.
        this.ijState[0] = this.i;
        this.ijState[1] = this.j;
        RC4Lib.rc4(temp, 0, inLen, output, o, this.ijState, this.sbox);
        this.i = this.ijState[0];
        this.j = this.ijState[1];
        return inLen;
    }

    public final void setKey(byte[] userKey) throws InvalidKeyException {
        if (userKey == null) {
            throw new InvalidKeyException("RC4: Null user key");
        }
        int keyLen = userKey.length;
        if (keyLen == 0) {
            throw new InvalidKeyException("RC4: Invalid user key length");
        }
        int keyIndex = 0;
        this.j = 0;
        this.i = 0;
        int k = 0;
        while (k < 256) {
            // Fills the box with the identity 0 to 255 before key scheduling.
            this.sbox[k] = k++;
        }
        // RC4 key scheduling: permute the box using the key bytes cyclically.
        int j = 0;
        for (int idx = 0; idx < 256; ++idx) {
            // The sum is masked to 0 to 255 because + binds tighter than &; for example 200 + 100
            // + 10 = 310 becomes 54.
            j = j + (userKey[keyIndex] & 255) + this.sbox[idx] & 255;
            int swap = this.sbox[idx];
            this.sbox[idx] = this.sbox[j];
            this.sbox[j] = swap;
            keyIndex = (keyIndex + 1) % keyLen;
        }
    }

    public final byte[] cryptCopy(byte[] input) {
        byte output[];
        // The result is a new array of the same length, so the input array is left as it was.
        output = new byte[input.length];
        this.crypt(input, input.length, output, 0);

        return output;
    }
}
