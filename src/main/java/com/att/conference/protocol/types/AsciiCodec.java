/*
 * Decodes ASCII bytes to a String after trimming trailing zero padding.
 */
package com.att.conference.protocol.types;

import java.io.UnsupportedEncodingException;

public final class AsciiCodec {
    public static String decodeTrimmed(byte[] buf) {
        try {
            int len = buf.length;
            // Only trailing zeros are removed, so {'a',0,'b',0} yields "a\0b".
            while (len > 0 && buf[len - 1] == 0) {
                --len;
            }

            return new String(buf, 0, len, "ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
