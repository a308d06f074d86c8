/*
 * Converts text to and from URL-escaped forms. encode and decode wrap the JDK URL codec: they try
 * the charset name "ISO-LATIN-1" first, fall back to UTF-8, and return an empty string if both
 * fail. encodeUnicode and decodeUnicode use their own form. Text is handled as UTF-8 bytes, bytes
 * marked in safeChars are copied as characters, and every other byte sequence is written as "%u"
 * plus two hex digits per byte. The lead byte decides how many bytes follow, and both methods use
 * the same lead-byte thresholds.
 */
package engine.com.att.connect;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;

public final class UrlCodec {
    /**
     * Indexed by unsigned byte value; entries set to true pass through encodeUnicode unescaped.
     * The table is filled once by the static block below.
     */
    private static final boolean[] safeChars = new boolean[256];

    static {
        int i;
        for (i = 65; i <= 90; ++i) safeChars[i] = true;
        for (i = 97; i <= 122; ++i) safeChars[i] = true;
        for (i = 48; i <= 57; ++i) safeChars[i] = true;
        safeChars[45] = true;
        safeChars[95] = true;
        safeChars[46] = true;
        safeChars[126] = true;
    }

    public static String encode(String text) {
        String result;
        // Null and empty input both give an empty string.
        if (TextUtils.isEmpty(text)) return "";
        try {
            // An unknown charset name raises UnsupportedEncodingException or
            // UnsupportedCharsetException; either one leads to the UTF-8 retry.
            result = URLEncoder.encode(text, "ISO-LATIN-1");
        } catch (UnsupportedEncodingException e) {
            try {
                result = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
                result = "";
            }
        } catch (UnsupportedCharsetException e) {
            try {
                result = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
                result = "";
            }
        }
        return result;
    }

    public static String decode(String encoded) {
        String result;
        try {
            // A malformed % sequence makes URLDecoder throw IllegalArgumentException, which is not
            // caught here.
            result = URLDecoder.decode(encoded, "ISO-LATIN-1");
        } catch (UnsupportedEncodingException e) {
            try {
                result = URLDecoder.decode(encoded, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
                result = "";
            }
        } catch (UnsupportedCharsetException e) {
            try {
                result = URLDecoder.decode(encoded, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
                result = "";
            }
        }
        return result;
    }

    // Writes each unsafe UTF-8 sequence as "%u" followed by its bytes in hex; a line feed gets a carriage return before it.
    public static String encodeUnicode(String input) {
        if (input == null || input.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        byte[] bytes;
        try {
            bytes = input.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            // Falls back to the platform default charset only if UTF-8 is reported unsupported.
            bytes = input.getBytes();
        }
        int idx = 0;
        while (idx < bytes.length) {
            // Masking with 255 turns the signed byte into 0..255 so it can index safeChars; e.g.
            // byte -61 becomes 195.
            int val = bytes[idx++] & 255;
            if (safeChars[val]) {
                sb.append((char) val);
                continue;
            }

            // The lead byte sets the length: below 0x8f one byte, below 0xe0 two, below 0xf0
            // three, otherwise four. For example, 'é' is UTF-8 C3 A9, and 0xC3 falls in the
            // two-byte range, giving "%uC3A9"; a line feed gives "%u0D%u0A".
            if (val < 0x8f) {
                if (val == 0x0a) sb.append("%u").append(toHex(0x0d));
                sb.append("%u").append(toHex(val));
            } else if (val < 0xe0) {
                sb.append("%u").append(toHex(val));
                // Following bytes are taken without a bounds check, so the input must be whole
                // UTF-8 sequences.
                sb.append(toHex(bytes[idx++] & 255));
            } else if (val < 0xf0) {
                sb.append("%u").append(toHex(val));
                sb.append(toHex(bytes[idx++] & 255));
                sb.append(toHex(bytes[idx++] & 255));
            } else {
                sb.append("%u").append(toHex(val));
                sb.append(toHex(bytes[idx++] & 255));
                sb.append(toHex(bytes[idx++] & 255));
                sb.append(toHex(bytes[idx++] & 255));
            }
        }

        return sb.toString();
    }

    // Reverses encodeUnicode; carriage returns are dropped.
    public static String decodeUnicode(String input) {
        // A buffer the length of the input is always large enough, because each decoded byte
        // consumes at least one input character.
        byte[] buffer = new byte[input.length()];
        int size = 0;
        int pos = 0;
        while (pos < input.length()) {
            char current = input.charAt(pos++);
            if (current == '%') {
                // A '%' must be followed by 'u' and at least two more characters; e.g. "%u4" and
                // "%x12" both throw IllegalArgumentException.
                if (pos + 2 >= input.length() || input.charAt(pos++) != 'u') {
                    throw new IllegalArgumentException();
                }
                byte b = parseHexByte(input.substring(pos, pos + 2));
                // Uses the same length thresholds as encodeUnicode; the two- and three-byte
                // branches also check that their extra hex digits exist before reading them.
                if ((b & 255) < 0x8f) {
                    if (b != 0x0d) {
                        buffer[size++] = b;
                    }
                    // pos is on the first hex digit here, so each branch advances past 2, 4, 6 or
                    // 8 digits.
                    pos += 2;
                } else if ((b & 255) < 0xe0 && pos + 3 < input.length()) {
                    byte bb = parseHexByte(input.substring(pos + 2, pos + 4));
                    buffer[size++] = b;
                    buffer[size++] = bb;
                    pos += 4;
                } else if ((b & 255) < 0xf0 && pos + 5 < input.length()) {
                    byte bb = parseHexByte(input.substring(pos + 2, pos + 4));
                    byte bbb = parseHexByte(input.substring(pos + 4, pos + 6));
                    buffer[size++] = b;
                    buffer[size++] = bb;
                    buffer[size++] = bbb;
                    pos += 6;
                } else {
                    byte bb = parseHexByte(input.substring(pos + 2, pos + 4));
                    byte bbb = parseHexByte(input.substring(pos + 4, pos + 6));
                    byte bbbb = parseHexByte(input.substring(pos + 6, pos + 8));
                    buffer[size++] = b;
                    buffer[size++] = bb;
                    buffer[size++] = bbb;
                    buffer[size++] = bbbb;
                    pos += 8;
                }
            } else if (current < 0x80) {
                buffer[size++] = (byte) current;
            } else {
                throw new IllegalArgumentException();
            }
        }
        try {
            // Bytes are joined into UTF-8 only at the end, so a character whose bytes come from
            // one escape group is rebuilt whole.
            return new String(buffer, 0, size, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            return new String(buffer, 0, size);
        }
    }

    private static String toHex(int value) {
        String hex = Integer.toHexString(value).toUpperCase();
        // Pads to two digits; e.g. 0x0d gives "D", which becomes "0D".
        return hex.length() < 2 ? "0" + hex : hex;
    }

    private static byte parseHexByte(String hex) {
        try {
            // The cast keeps the low eight bits, so "C3" (195) becomes byte -61; callers mask with
            // 255 before comparing against thresholds.
            return (byte) Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            // Bad hex digits surface as IllegalArgumentException, the same exception decodeUnicode
            // throws for other malformed input.
            throw new IllegalArgumentException(e);
        }
    }
}
