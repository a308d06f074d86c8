package com.att.log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class StringUtils {

    /**
     * The first element is always kept, even if blank. Later elements that stringify to whitespace
     * only are dropped. For example, ["a", " ", "b"] gives "a, b", but [" ", "a"] gives " , a". A
     * null or empty collection gives "".
     */
    private static <T> String join(String separator, Collection<T> objects) {
        String joined = "";
        if (objects != null && !objects.isEmpty()) {
            Iterator<T> i = objects.iterator();
            T object = i.next();
            StringBuilder bldr = new StringBuilder(stringify(object));
            while (i.hasNext()) {
                object = i.next();
                final String stringified = stringify(object);
                final boolean isMeaningfulString = stringified.trim().length() != 0;
                if (isMeaningfulString) {
                    bldr.append(separator).append(stringified);
                }
            }
            joined = bldr.toString();
        }
        return joined;
    }

    /**
     * @param <T> element type
     * @param separator String separator to use between the stringified objects in the resulting String
     * @param objects Objects to be stringified and strung together, possibly into the empty string ""
     * @return String containing the stringified objects of the objects array
     */
    private static <T> String joinVarargs(String separator,
                                          T... objects) {
        return join(separator, Arrays.asList(objects));
    }

    /**
     * Returns -1 when more than Integer.MAX_VALUE chars were copied.
     */
    private static int copyInt(Reader from, Writer to) {
        long longCount = copyLong(from, to);
        if (longCount > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) longCount;
    }

    /**
     * Copies in 4096-char chunks until end of input, closing neither side. IOException is rethrown
     * unchecked.
     */
    private static long copyLong(Reader from, Writer to) {
        try {
            final char[] buffer = new char[0x1000]; // 4K
            int nRead;
            long nWritten = 0;
            while (-1 != (nRead = from.read(buffer))) {
                to.write(buffer, 0, nRead);
                nWritten += nRead;
            }
            return nWritten;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Null gives "". Streams and readers are read to the end and left open.
     */
    public static String stringify(Object object) {
        String string = "";
        if (null != object) {
            if (object instanceof InputStream) {
                // the stream is decoded with the platform default charset
                InputStream inputStream = (InputStream) object;
                final StringWriter writer = new StringWriter();
                copyInt(new InputStreamReader(inputStream), writer);
                string = writer.toString();
            } else if (object instanceof Reader) {
                //if the object is a Reader, read the content, and return
                Reader reader = (Reader) object;
                final StringWriter writer = new StringWriter();
                copyInt(reader, writer);
                string = writer.toString();
            } else if (object instanceof Object[]) {
                //if the object is an array, return a comma separated string of the contents.
                string = joinVarargs(", ", (Object[]) object);
            } else if (object instanceof Collection) {
                //if it's a collection, return a comma separated string of the elements.
                string = join(", ", (Collection) object);
            } else {
                string = object.toString();
            }
        }
        return string;
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex characters. toHexString sign-extends negative
     * bytes, so only the last two digits are kept, e.g. (byte) -128 -> "ffffff80" -> "80". Single
     * digits are padded, e.g. 10 -> "0a". A null message ends up wrapped in RuntimeException.
     */
    public static String md5Hex(String message) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            final byte[] md5bytes = digest.digest(message.getBytes("UTF-8"));
            final StringBuilder hexBldr = new StringBuilder();
            for (byte b : md5bytes) {
                String hexByte = Integer.toHexString(b);
                if (1 == hexByte.length()) {
                    hexBldr.append('0');
                    hexBldr.append(hexByte.charAt(hexByte.length() - 1));
                } else {
                    hexBldr.append(hexByte.substring(hexByte.length() - 2));
                }
            }
            return hexBldr.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
