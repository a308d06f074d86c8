/*
 * Turns a hex-text string into a decoded string. decrypt converts each pair of hex digits to a
 * byte and reads a header that gives a seed, a skip count and a masked size. It then XORs the
 * remaining bytes with a keystream from a linear congruential generator started at that seed,
 * stopping at a zero byte or the size limit.
 */
package engine.com.att.util;

public final class StringDecryptor
{
    /**
     * Generator state, reset from each input's header and advanced once per key byte.
     */
    private static long seed = 1L;

    // Converts a hex digit character to its value, 0 for any other character
    private static byte toHex(byte value)
    {
        byte result;
        // Example: '7' gives 7, 'b' gives 11 and 'g' gives 0.
        if (value >= 48 && value <= 57)
        {
            result = (byte) (value - 48);
        }
        else
        {
            int upper = (byte) Character.toUpperCase((char) value);
            if (upper >= 65 && upper <= 70)
            {
                upper -= 65;
                result = (byte) (upper + 10);
            }
            else
            {
                result = 0;
            }
        }
        return result;
    }

    public final static String decrypt(String encrypted)
    {
        new StringDecryptor();

        byte[] hexBytes = encrypted.getBytes();
        int length = encrypted.getBytes().length;
        byte[] data = new byte[length];

        int dataPos = 0;
        int hexPos = 0;
        while (hexPos < length) {
            data[dataPos] = (byte) ((toHex(hexBytes[hexPos]) << 4) + toHex(hexBytes[hexPos + 1]));

            hexPos += 2;
            dataPos++;
        }
        data[dataPos] = 0;

        long[] seedHolder = new long[1];
        int[] skipHolder = new int[1];
        int[] sizeHolder = new int[1];
        // header: 4 bytes seed, 1 byte skip count, 2 bytes masked buffer size
        seedHolder[0] = (data[0] & 0xFF | ((data[1] & 0xFF) << 8 | ((data[2] & 0xFF) << 16 | (data[3] & 0xFF) << 24))) & 0xFFFFFFFFL;
        skipHolder[0] = data[4];
        // Both size bytes are XORed with fixed masks and combined low byte first.
        sizeHolder[0] = ((data[5] & 0xFF) ^ 0x3D) + (((data[6] & 0xFF) ^ 0xA6) << 8);

        int size = sizeHolder[0];
        byte[] result;
        // Decoding proceeds only when the size is a positive multiple of 64.
        if (!(size % 64 == 0 && size > 0)) {
            result = null;
        } else {
            seed = seedHolder[0];

            byte[] plain = new byte[sizeHolder[0]];
            byte[] cipher = new byte[data.length - 7];
            System.arraycopy(data, 7, cipher, 0, cipher.length - 7);

            int outPos = 0;
            int step = 0;
            int running = 1;
            int inPos = 0;
            while (running == 1)
            {
                // Each key byte is bits 16 to 23 of the advanced state; the 0x7FFF mask changes
                // nothing once 0xFF is applied.
                byte key = (byte) ((seed = seed * 214013L + 2531011L) >> 16 & 0x7FFFL & 0xFFL);
                // For the first skip steps, a key byte is still drawn and the cipher byte passed
                // over, but nothing is output.
                if (step >= skipHolder[0])
                {
                    plain[outPos] = (byte) (cipher[inPos] ^ key);
                    // A zero output byte, which occurs when the cipher byte equals the key, ends
                    // decoding.
                    if ((plain[outPos] == 0) || (cipher[inPos] == key)) {
                        plain[outPos] = 0;
                        running = 0;
                    }
                    outPos++;
                }
                inPos++;
                step++;
                if (step + 7 >= sizeHolder[0]) {
                    running = 0;
                }
            }

            // The last byte written is dropped, which removes the zero terminator when decoding
            // stopped on one.
            result = new byte[outPos - 1];
            System.arraycopy(plain, 0, result, 0, result.length);
        }
        return new String(result);
    }
}
