package com.att.connect.ssl;

import static org.junit.Assert.assertArrayEquals;

import com.att.connect.rc4.Rc4Cipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Records of the RC4 channel (RC4Lib through its native stand-in), read as the receive thread reads them: into its 8 KiB buffer. */
@RunWith(RobolectricTestRunner.class)
public class RecordInputStreamTest {

    /** A record longer than 4096 bytes, and one longer than the reader's buffer, arrive whole and decrypted. */
    @Test
    public void fullSizeRecordsArriveWhole() throws Exception {
        Rc4Cipher writeCipher = new Rc4Cipher();
        writeCipher.setKey("channel key".getBytes());
        Rc4Cipher readCipher = new Rc4Cipher();
        readCipher.setKey("channel key".getBytes());
        byte[] sent = new byte[5000 + 12000];
        new Random(7).nextBytes(sent);
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        RecordOutputStream out = new RecordOutputStream(wire, writeCipher);
        out.write(Arrays.copyOfRange(sent, 0, 5000));
        out.write(Arrays.copyOfRange(sent, 5000, sent.length));

        InputStream wireIn = new ByteArrayInputStream(wire.toByteArray());
        InputStream in = new RecordInputStream(wireIn, new DecryptingInputStream(wireIn, readCipher));
        byte[] buffer = new byte[8 * 1024];
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        int read;
        while ((read = in.read(buffer)) != -1) {
            received.write(buffer, 0, read);
        }
        assertArrayEquals(sent, received.toByteArray());
    }
}
