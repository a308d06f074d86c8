/*
 * Sends each write as one record. The record is a 5-byte header, fixed except for its two length
 * bytes, followed by the RC4-encrypted copy of the data. The write cipher is shared with
 * EncryptedSocket, so records go out in the order the cipher encrypted them. Only write(byte[])
 * does work.
 */
package com.att.connect.ssl;

import com.att.connect.rc4.Rc4Cipher;

import java.io.IOException;
import java.io.OutputStream;

final class RecordOutputStream extends OutputStream {
    private final OutputStream out;

    private final byte[] header = new byte[5];

    private final Rc4Cipher cipher;

    RecordOutputStream(OutputStream out, Rc4Cipher cipher) {
        if (out == null) {
            throw new IllegalArgumentException("OutputStream cannot be null");
        }
        if (cipher == null) {
            throw new IllegalArgumentException("RC4 cannot be null");
        }
        this.out = out;
        this.cipher = cipher;

        this.header[0] = 23;
        this.header[1] = 3;
        this.header[2] = 0;
    }

    public void write(int oneByte) {
        throw new RuntimeException("not implemented");
    }

    public void write(byte[] buffer, int offset, int count) {
        throw new RuntimeException("not implemented");
    }

    /**
     * Only the low 16 bits of the size are written, so 70000 bytes would be labelled 4464. The
     * header array is reused on every call, so concurrent writes on one instance can mix up the
     * lengths.
     */
    public void write(byte[] buffer) throws IOException {
        int size = buffer.length;

        byte[] encrypted = this.cipher.cryptCopy(buffer);

        this.header[3] = (byte)(size >>> 8);
        this.header[4] = (byte)size;
        this.out.write(header);
        this.out.write(encrypted);
    }

}
