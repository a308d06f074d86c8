package engine.com.att.util;

public final class Scrambler
{

    // --------------- private fields -------------------

    private static long seed = 0X00000001L;

    // --------------- private methods ------------------

    private static long nextRandom()
    {
        return (Scrambler.seed = (Scrambler.seed * 214013L + 2531011L)) >> 16 & 0X00007FFFL;
    }

    // --------------- public methods -------------------

    public static String encodeHex(String str)
    {
        new Scrambler();

        byte[] raw = str.getBytes();

        int srcLen = raw.length; // source length
        int rndBegin = 0; // offset of the source bytes inside the random section
        int secretEnd = 0; // total buffer size
        final int packetSizeBytes = 64;
        int totalNumBytes = packetSizeBytes; // total length in bytes

        while (3 * 1 + 4 * 1 + srcLen > totalNumBytes)
        { // is totalNumBytes enough?
            totalNumBytes = totalNumBytes + packetSizeBytes; // no
        }

        byte[] bytes = new byte[totalNumBytes]; // prepare the source array
                                                // for encode
        long crc = 0XD7853AE6L;
        long rndNext;
    
        for (int i = 0; i < srcLen; ++i)
        {
            rndNext = ((raw[i]) << ((i % 4) * 8));
            crc = crc + rndNext;
        }

        crc = crc - 4294967296L;
        Scrambler.seed = crc;

        // fill everything after the 7 header bytes with random bytes
        for (int i = 4 + 1 * 3; i < totalNumBytes; ++i)
        {
            rndNext = nextRandom();
            bytes[i] = (byte)(rndNext & 0X000000FFL);
        }
 
        rndBegin = totalNumBytes - 1 * 3 - 4 * 1 - srcLen; // spare bytes
        if (rndBegin > 0)
        {
            rndNext = nextRandom();

            rndBegin = (int)(rndNext % Math.min(rndBegin, 256));
        }

        for (int i = 0; i < srcLen; ++i) // xor source bytes into
        { // the buffer at the chosen offset
            bytes[i + rndBegin + 3 * 1 + 4 * 1] ^= raw[i];
        }

        bytes[3] = (byte)(crc >>> 24);
        bytes[2] = (byte)(crc >>> 16);
        bytes[1] = (byte)(crc >>> 8);
        bytes[0] = (byte)crc;

        // store index
        bytes[4] = (byte)rndBegin;
        // store the masked total buffer size
        secretEnd = totalNumBytes;
   
        bytes[5] = (byte)((0X00FF & secretEnd) ^ 0X003D);
        bytes[5 + 1] = (byte)((0XFF00 & secretEnd) >> 8 ^ 0X00A6);
        int sz = bytes.length;
        byte[] xdigits = {
        	(byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4',
        	(byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9',
        	(byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E',
        	(byte)'F'
        };
        byte[] out = new byte[sz * 2];
        
        for (int i = 0, j = 0; i < sz; i++) {
        	out[j++] = xdigits[(0x000F & (bytes[i] >> 4))];
        	out[j++] = xdigits[(0x000F & (bytes[i]))];
      }
        
        return new String(out);
    }
}
