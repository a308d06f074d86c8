/*
 * Runs a handshake over raw socket streams and leaves RC4 keys in the two ciphers that
 * EncryptedSocket passes in. performHandshake sends a fresh client random, parses the server hello
 * for the server random, and reads and checks the server certificate. sendClientKeyExchange then
 * encrypts a random pre-master secret under the certificate's key, derives the master secret and
 * both write keys, keys the ciphers, and sends the result. A failed hello, certificate or
 * key-exchange stage restarts with a new client random; a read error or a rejected certificate
 * throws IOException.
 */
package com.att.connect.ssl;

import com.att.log.Logger2;
import com.att.connect.rc4.Rc4Cipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.X509TrustManager;

final class TlsHandshake {
    private static final byte[] emptyPrefix = new byte[0];
    private static final byte[] emptySuffix = new byte[0];
    /**
     * Every server reply is read into this array from index 0. readBufferView wraps the same
     * array, so its position tracks how far parsing has got.
     */
    private final byte[] readBuffer = new byte[2048];
    private final InputStream input;
    private final OutputStream output;
    private final ByteBuffer readBufferView = ByteBuffer.wrap(this.readBuffer);
    private final Rc4Cipher writeCipher;
    private final Rc4Cipher readCipher;
    /**
     * Starts at 0. After a hello is parsed it holds the offset where certificate parsing begins,
     * and later passes check matchesAt there.
     */
    private int bufferPosition;
    private PublicKey serverPublicKey;
    private byte[] clientWriteKey;
    private byte[] serverWriteKey;
    /**
     * Both randoms feed the key derivation and are set to null once the key exchange is sent.
     */
    private byte[] clientRandom = new byte[32];
    private byte[] serverRandom = new byte[32];

    TlsHandshake(InputStream input, OutputStream output, Rc4Cipher readCipher, Rc4Cipher writeCipher) {
        this.input = input;
        this.output = output;
        this.writeCipher = writeCipher;
        this.readCipher = readCipher;
    }

    final void performHandshake() throws IOException {
        // The client hello is sent again until the server hello, certificate and key exchange succeed
        while (true) {
            // A new 32-byte client random is drawn on each attempt, so a retry derives its keys
            // from fresh values.
            SecureRandom srand = new SecureRandom();
            srand.nextBytes(this.clientRandom);

            this.output.write(new byte[]{});
            this.output.write(clientRandom);

            this.output.write(new byte[]{});

            // One read is treated as the whole server reply. A result of zero or less ends the
            // handshake.
            int bytesRead = input.read(this.readBuffer);
            if (bytesRead <= 0) {
                throw new IOException("error while reading server Hello");
            }

            if (!matchesAt(this.readBuffer, this.bufferPosition)) {
                continue;
            }
            ((Buffer) this.readBufferView).position(emptyPrefix.length);

            this.readBufferView.getShort();

            // After a two-byte field, a type byte of 2 must follow. A 24-bit field and a 16-bit
            // field are then skipped before the 32-byte server random.
            if (this.readBufferView.get() != 2) {
                Logger2.warn("Not server hello!");
                continue;
            }

            readUint24(this.readBufferView);

            this.readBufferView.getShort();

            this.readBufferView.get(this.serverRandom);

            // The length byte is read signed, so values from 128 up give a negative size and throw
            // NegativeArraySizeException out of connect.
            byte[] sessionId = new byte[this.readBufferView.get()];
            this.readBufferView.get(sessionId);

            this.readBufferView.getShort();

            this.readBufferView.get();

            // The position after the skipped two-byte and one-byte fields is saved as the start of
            // the certificate message.
            this.bufferPosition = this.readBufferView.position();

            // A null result, from a wrong type byte or a certificate that cannot be parsed,
            // restarts with a new client hello.
            X509Certificate cert = readServerCertificate();
            if (cert == null) {
                continue;
            }
            String certIssuer = cert.getIssuerDN().toString();
            // A case-insensitive substring test on the issuer, done in addition to the trust-store
            // check. Locale.US keeps the lowercasing the same whatever the device language.
            if (!certIssuer.toLowerCase(Locale.US).contains("interwise")) {
                throw new IOException("Invalid certificate");
            }
            // The certificate must chain to the app's trust store, as on the TLS path.
            try {
                ((X509TrustManager) SslSockets.loadTrustManagers()[0]).checkServerTrusted(new X509Certificate[]{cert}, "RSA");
            } catch (GeneralSecurityException e) {
                // Only the first trust manager is used, with the single certificate as the whole
                // chain and "RSA" as the auth type. The store is reloaded on every attempt.
                // IOException from loading passes through unchanged, while the security exceptions
                // are wrapped.
                throw new IOException("Invalid certificate", e);
            }

            StringBuilder log = new StringBuilder("SSL -> Certificate, that was validated: issuer='");
            log.append(cert.getIssuerDN()).append("' ,algorithm=").append(cert.getSigAlgName());

            // Kept so that sendClientKeyExchange can encrypt the pre-master secret with it.
            this.serverPublicKey = cert.getPublicKey();

            // A false result, from any cipher or send failure, restarts with a new client random.
            if (!sendClientKeyExchange()) {
                continue;
            }

            // The next reply goes into the start of the buffer.
            bytesRead = input.read(this.readBuffer);

            if (bytesRead <= 0) {
                throw new IOException("error reading server hello done");
            }

            ((Buffer) this.readBufferView).rewind();
            ((Buffer) this.readBufferView).limit(bytesRead);
            byte[] skip = new byte[emptySuffix.length];
            this.readBufferView.get(skip);
            // A reply shorter than these five bytes throws BufferUnderflowException.
            byte[] encHead = new byte[5];
            this.readBufferView.get(encHead);

            byte[] encBody = new byte[this.readBufferView.remaining()];
            this.readBufferView.get(encBody);
            // The body is run through the read cipher before the loop exits, and the decrypted
            // copy is not kept.
            this.readCipher.cryptCopy(encBody);
            break;
        }
    }

    /**
     * Reads from the saved position: a type byte of 11, two skipped 24-bit fields, then a 24-bit
     * length and that many certificate bytes. It returns null for another type byte or when
     * parsing fails. A length past the end of the reply throws BufferUnderflowException instead.
     */
    private X509Certificate readServerCertificate() {
        X509Certificate ret = null;

        if (this.readBufferView.get() == 11) {
            readUint24(this.readBufferView);
            readUint24(this.readBufferView);

            byte[] certBlob = new byte[readUint24(this.readBufferView)];
            this.readBufferView.get(certBlob);
            try {
                CertificateFactory factory = CertificateFactory.getInstance("");
                ret = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certBlob));
            } catch (CertificateException ex) {
                Logger2.warn(ex);
            }
        }

        return ret;
    }

    /**
     * Returns false on any cipher or write failure, so performHandshake retries. It returns true
     * once the ciphers are keyed and the message step has run.
     */
    private boolean sendClientKeyExchange() {
        byte[] preMasterSecret = new byte[48];
        SecureRandom srand = new SecureRandom();
        srand.nextBytes(preMasterSecret);
        // The first two of the 48 bytes are set to 3 and 0; the other 46 stay random.
        preMasterSecret[0] = 3;
        preMasterSecret[1] = 0;
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        } catch (NoSuchAlgorithmException ex) {
            Logger2.warn(ex);
            return false;
        } catch (NoSuchPaddingException ex) {
            Logger2.warn(ex);
            return false;
        }

        try {
            // Mode 1 is Cipher.ENCRYPT_MODE, so the public key encrypts the secret.
            cipher.init(1, this.serverPublicKey);
        } catch (InvalidKeyException ex) {
            Logger2.warn(ex);
            return false;
        }

        byte[] encryptedPreMasterSecret;
        try {
            encryptedPreMasterSecret = cipher.doFinal(preMasterSecret);
        } catch (IllegalBlockSizeException ex) {
            Logger2.warn(ex);
            return false;
        } catch (BadPaddingException ex) {
            Logger2.warn(ex);
            return false;
        }

        try {
            ByteArrayOutputStream master = new ByteArrayOutputStream();
            MessageDigest sha = MessageDigest.getInstance("SHA1");
            MessageDigest outerDigest = MessageDigest.getInstance("");

            // The master secret is built in three rounds. Each round feeds SHA-1 a label, the
            // pre-master secret, the client random and then the server random. outerDigest then
            // hashes the pre-master secret followed by that SHA-1 result, and the three outer
            // results are joined. digest() resets both objects, so each round starts clean.
            master.reset();

            sha.update("".getBytes());
            sha.update(preMasterSecret);
            sha.update(this.clientRandom);
            sha.update(this.serverRandom);

            outerDigest.update(preMasterSecret);
            outerDigest.update(sha.digest());

            master.write(outerDigest.digest());

            sha.update("BB".getBytes());
            sha.update(preMasterSecret);
            sha.update(this.clientRandom);
            sha.update(this.serverRandom);

            outerDigest.update(preMasterSecret);
            outerDigest.update(sha.digest());

            master.write(outerDigest.digest());

            sha.update("CCC".getBytes());
            sha.update(preMasterSecret);
            sha.update(this.clientRandom);
            sha.update(this.serverRandom);

            outerDigest.update(preMasterSecret);
            outerDigest.update(sha.digest());

            master.write(outerDigest.digest());

            byte[] master_secret = master.toByteArray().clone();

            // Key expansion repeats the same scheme with the master secret, with the randoms in
            // server-then-client order and a fourth label. The first two outer results are
            // computed and dropped; the third becomes the client write key and the fourth the
            // server write key.
            master.reset();
            sha.update("".getBytes());
            sha.update(master_secret);
            sha.update(this.serverRandom);
            sha.update(this.clientRandom);

            outerDigest.update(master_secret);
            outerDigest.update(sha.digest());

            // Calling digest without keeping the result still resets outerDigest for the next
            // round.
            outerDigest.digest();

            sha.update("BB".getBytes());
            sha.update(master_secret);
            sha.update(this.serverRandom);
            sha.update(this.clientRandom);

            outerDigest.update(master_secret);
            outerDigest.update(sha.digest());

            outerDigest.digest();

            sha.update("CCC".getBytes());
            sha.update(master_secret);
            sha.update(this.serverRandom);
            sha.update(this.clientRandom);

            outerDigest.update(master_secret);
            outerDigest.update(sha.digest());

            this.clientWriteKey = outerDigest.digest();

            sha.update("DDD".getBytes());
            sha.update(master_secret);
            sha.update(this.serverRandom);
            sha.update(this.clientRandom);

            outerDigest.update(master_secret);
            outerDigest.update(sha.digest());

            this.serverWriteKey = outerDigest.digest();
        } catch (NoSuchAlgorithmException ex) {
            Logger2.warn(ex);
        } catch (IOException ex) {
            Logger2.warn(ex);
        }

        // Both ciphers must be keyed before buildFinishedMessage runs, because it encrypts with
        // the write cipher.
        try {
            this.writeCipher.setKey(this.clientWriteKey);
            this.writeCipher.counter = 1;
            this.readCipher.setKey(this.serverWriteKey);
            this.readCipher.counter = 2;
        } catch (GeneralSecurityException ex) {
            Logger2.warn(ex);
            return false;
        }

        // When buildFinishedMessage returns null, nothing is written and the method still returns
        // true.
        byte[] data = buildFinishedMessage(encryptedPreMasterSecret);
        if (data != null) {
            try {
                this.output.write(data);
            } catch (IOException ex) {
                Logger2.warn(ex);
                return false;
            }
        }

        // Once these are cleared, a second performHandshake on this instance throws
        // NullPointerException at nextBytes.
        this.clientRandom = null;
        this.serverRandom = null;

        return true;
    }

    /**
     * Compares emptyPrefix with bytes starting at index, and returns false at the first byte that
     * differs.
     */
    private static boolean matchesAt(byte[] bytes, int index) {
        boolean matchesAt = false;
        int emptyPrefixLength = emptyPrefix.length;

        for (int i = 0; i < emptyPrefixLength; i++) {
            if (bytes[index + i] != emptyPrefix[i]) {
                return false;
            }
        }

        matchesAt = true;
        return matchesAt;
    }

    /**
     * Reads one byte, then a big-endian short, both signed. Bytes 00 01 2C give 300, but 00 80 00
     * gives -32768.
     */
    private static int readUint24(ByteBuffer bb) {
        return (bb.get() << 8 << 8) + bb.getShort();
    }

    /**
     * Builds the message in this order: a two-byte length equal to the encrypted secret's size
     * plus 4, a type byte of 16, a three-byte length, the encrypted secret, and the write cipher's
     * encryption of a fixed text. It returns null if a write fails.
     */
    private byte[] buildFinishedMessage(byte[] premaster_secret_encrypted) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(data);
        try {
            dos.write(new byte[]{});

            // For example, a 2048-bit RSA key gives a 256-byte secret. The first field is then 260
            // and the three-byte length is 00 01 00.
            dos.writeShort((premaster_secret_encrypted.length + 4));
            dos.write(16);

            int size = premaster_secret_encrypted.length;
            byte[] tmpBuf = new byte[3];
            ByteBuffer bb = ByteBuffer.wrap(tmpBuf);
            bb.put((byte) 0);
            bb.putShort((short) size);
            dos.write(tmpBuf);

            dos.write(premaster_secret_encrypted);

            dos.write(emptySuffix);

            byte[] mac = new byte[]{};

            dos.write(mac);

            String FINISHED = "FinishedFinishedFinishedFinishedFinishedFinishedFinished";
            byte[] finishedData = FINISHED.getBytes();

            // This is the same write cipher that RecordOutputStream uses later, so this text is
            // encrypted before any record is.
            byte[] encrypted = this.writeCipher.cryptCopy(finishedData);
            dos.write(encrypted);
        } catch (IOException ex) {
            Logger2.warn(ex);
            return null;
        }

        return data.toByteArray();
    }

}
