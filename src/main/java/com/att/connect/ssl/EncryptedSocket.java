/*
 * A plain socket that runs a custom handshake as soon as it connects. The handshake keys a read
 * cipher and a write cipher. After that, the socket hands out streams that frame and encrypt each
 * write, and strip the framing from and decrypt each read. connect must finish before either
 * stream getter is called, since both wrap the raw streams and ciphers that connect sets up.
 */
package com.att.connect.ssl;

import com.att.connect.rc4.Rc4Cipher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;

public final class EncryptedSocket extends Socket {
    private OutputStream output;
    private InputStream input;

    private Rc4Cipher readCipher;
    private Rc4Cipher writeCipher;
    EncryptedSocket() {
    }

    public void connect(SocketAddress remoteAddr) throws IOException {
        super.connect(remoteAddr);
        new StringBuilder().append("connected to the socket: ").append(remoteAddr);
        this.writeCipher = new Rc4Cipher();
        this.readCipher = new Rc4Cipher();
        try {
            this.input = super.getInputStream();
            this.output = super.getOutputStream();
            // The handshake works on the raw streams and keys both ciphers. An IOException closes
            // the socket and is rethrown wrapped.
            new TlsHandshake(this.input, this.output, this.readCipher, this.writeCipher).performHandshake();
        } catch (IOException e) {
            close();
            throw new IOException(e);
        }
    }

    /**
     * With the ciphers nulled, a later stream getter fails with IllegalArgumentException from the
     * wrapper's constructor.
     */
    public synchronized void close() throws IOException {
        super.close();
        this.readCipher = null;
        this.writeCipher = null;
    }

    /**
     * Each call builds a new wrapper, but all of them share one write cipher, so writes through
     * different wrappers must keep their send order.
     */
    public OutputStream getOutputStream() {
        return new RecordOutputStream(this.output, this.writeCipher);
    }

    public InputStream getInputStream() {
        return new RecordInputStream(this.input, new DecryptingInputStream(this.input, this.readCipher));
    }
}
