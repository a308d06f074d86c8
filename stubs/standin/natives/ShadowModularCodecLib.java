/*
 * Stand-in (test code, not part of the app) for the native app-sharing codec libraries (Zlib,
 * Jpeg, Logging, Common, ImageLib, Utils, AsModule, ImicEncoder, ImicDecoder) that this machine
 * lacks: a Robolectric shadow of com.att.sharedcppcode.ModularCodecLib that does the real encoding
 * and decoding in a simple frame format of its own. The class's static block only loads the
 * libraries, which Robolectric turns into a no-op in an instrumented class.
 *
 * Frame format (all integers little-endian):
 *   bytes 0-3   number of squares (rectangles) the frame carries
 *   byte  4     'S' (0x53) key frame: the whole picture; 'D' delta frame: only the changed squares
 *   bytes 5-8   picture width, bytes 9-12 picture height
 *   bytes 13-   zlib (deflate) stream of the squares, each: int x, int y, int w, int h, then
 *               w*h ARGB pixels (int), row by row
 * The first frame after initEncoder, or after a change of picture size, is a key frame. A delta
 * frame carries the SQUARE x SQUARE tiles that differ from the previous picture; when nothing
 * changed, encode returns an empty array (nothing is sent).
 * The decoder surface is the mutable bitmap createDecodedBitmap returns for a key frame; decode
 * applies later frames to it and drawBitmap copies it into the caller's bitmap.
 */
package standin.natives;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.att.sharedcppcode.ModularCodecLib", isInAndroidSdk = false)
public class ShadowModularCodecLib {

    public static final byte KEY_FRAME = 'S';
    public static final byte DELTA_FRAME = 'D';
    static final int HEADER_SIZE = 13;
    /** Side of the tiles a delta frame is cut into. */
    static final int SQUARE = 32;

    private static final Object encoderLock = new Object();
    private static final Object decoderLock = new Object();

    // encoder state
    private static int[] lastPixels;
    private static int lastWidth;
    private static int lastHeight;
    private static boolean encoderReady;
    private static int compressionLevel = Deflater.BEST_SPEED;

    // decoder state
    private static Bitmap surface;
    private static boolean decoderReady;

    // ---------------------------------------------------------------------------- encoder

    @Implementation
    protected static void initEncoder(int resWidth, int resHeight, int targetQuality) {
        synchronized (encoderLock) {
            lastPixels = null;
            lastWidth = 0;
            lastHeight = 0;
            encoderReady = true;
        }
    }

    @Implementation
    protected static byte[] encode(Bitmap input) {
        synchronized (encoderLock) {
            if (input == null) {
                return new byte[0];
            }
            if (!encoderReady) {
                // the library starts an encoder on first use as well
                initEncoder(input.getWidth(), input.getHeight(), 24);
            }
            int w = input.getWidth();
            int h = input.getHeight();
            int[] pixels = new int[w * h];
            input.getPixels(pixels, 0, w, 0, 0, w, h);
            boolean key = lastPixels == null || w != lastWidth || h != lastHeight;
            ByteArrayOutputStream squares = new ByteArrayOutputStream();
            int count = 0;
            if (key) {
                writeSquare(squares, pixels, w, 0, 0, w, h);
                count = 1;
            } else {
                for (int y = 0; y < h; y += SQUARE) {
                    for (int x = 0; x < w; x += SQUARE) {
                        int sw = Math.min(SQUARE, w - x);
                        int sh = Math.min(SQUARE, h - y);
                        if (changed(lastPixels, pixels, w, x, y, sw, sh)) {
                            writeSquare(squares, pixels, w, x, y, sw, sh);
                            count++;
                        }
                    }
                }
            }
            lastPixels = pixels;
            lastWidth = w;
            lastHeight = h;
            if (count == 0) {
                return new byte[0];
            }
            byte[] body = deflate(squares.toByteArray());
            ByteBuffer frame = ByteBuffer.allocate(HEADER_SIZE + body.length).order(ByteOrder.LITTLE_ENDIAN);
            frame.putInt(count);
            frame.put(key ? KEY_FRAME : DELTA_FRAME);
            frame.putInt(w);
            frame.putInt(h);
            frame.put(body);
            return frame.array();
        }
    }

    @Implementation
    protected static void releaseEncoder() {
        synchronized (encoderLock) {
            lastPixels = null;
            encoderReady = false;
        }
    }

    /** 0..100; higher quality spends more time on compression. */
    @Implementation
    protected static void setQuality(int quality) {
        compressionLevel = quality >= 75 ? Deflater.BEST_COMPRESSION : Deflater.BEST_SPEED;
    }

    @Implementation
    protected static void setQuality(int fixedQuality, int maxPacketSize) {
        setQuality(fixedQuality);
    }

    @Implementation
    protected static void setUseLevelOfDetail(int enable) {
    }

    @Implementation
    protected static void setBandwidthLimits(int totalBw, int mailSlot) {
    }

    /** Packed BGR (3 bytes a pixel) to A,R,G,B bytes (4 bytes a pixel, opaque). */
    @Implementation
    protected static void bgr2argb(byte[] bgr, byte[] output) {
        int n = Math.min(bgr.length / 3, output.length / 4);
        for (int i = 0; i < n; i++) {
            output[4 * i] = (byte) 0xFF;
            output[4 * i + 1] = bgr[3 * i + 2];
            output[4 * i + 2] = bgr[3 * i + 1];
            output[4 * i + 3] = bgr[3 * i];
        }
    }

    // ---------------------------------------------------------------------------- decoder

    @Implementation
    protected static void initDecoder() {
        synchronized (decoderLock) {
            surface = null;
            decoderReady = true;
        }
    }

    /**
     * Decodes a key frame into a new mutable bitmap, which becomes the decoder surface. Null when
     * the data is not a key frame.
     */
    @Implementation
    protected static Bitmap createDecodedBitmap(byte[] iconBytes, int length) {
        synchronized (decoderLock) {
            ByteBuffer frame = header(iconBytes, length);
            if (frame == null || iconBytes[4] != KEY_FRAME) {
                return null;
            }
            int w = frame.getInt(5);
            int h = frame.getInt(9);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            applySquares(bitmap, iconBytes, length, frame.getInt(0));
            surface = bitmap;
            decoderReady = true;
            return bitmap;
        }
    }

    /**
     * Applies a frame to the surface. A key frame of another size starts a new surface of that
     * size; data before the first key frame is dropped.
     */
    @Implementation
    protected static void decode(byte[] bgr, int lenBgr) {
        synchronized (decoderLock) {
            ByteBuffer frame = header(bgr, lenBgr);
            if (frame == null) {
                return;
            }
            int w = frame.getInt(5);
            int h = frame.getInt(9);
            if (bgr[4] == KEY_FRAME && (surface == null || surface.getWidth() != w || surface.getHeight() != h)) {
                surface = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            if (surface == null) {
                return;
            }
            applySquares(surface, bgr, lenBgr, frame.getInt(0));
        }
    }

    /** Copies the surface into output (the part both cover). */
    @Implementation
    protected static void drawBitmap(Bitmap output) {
        synchronized (decoderLock) {
            Bitmap src = surface;
            if (src == null || output == null || output == src) {
                return;
            }
            int w = Math.min(src.getWidth(), output.getWidth());
            int h = Math.min(src.getHeight(), output.getHeight());
            if (w <= 0 || h <= 0) {
                return;
            }
            int[] pixels = new int[w * h];
            src.getPixels(pixels, 0, w, 0, 0, w, h);
            output.setPixels(pixels, 0, w, 0, 0, w, h);
        }
    }

    @Implementation
    protected static void releaseDecoder() {
        synchronized (decoderLock) {
            surface = null;
            decoderReady = false;
        }
    }

    // ---------------------------------------------------------------------------- helpers

    /** The decoder surface, or null (for tests). */
    public static Bitmap getSurface() {
        synchronized (decoderLock) {
            return surface;
        }
    }

    @Resetter
    public static void reset() {
        synchronized (encoderLock) {
            lastPixels = null;
            encoderReady = false;
            compressionLevel = Deflater.BEST_SPEED;
        }
        synchronized (decoderLock) {
            surface = null;
            decoderReady = false;
        }
    }

    private static ByteBuffer header(byte[] data, int length) {
        if (data == null || length < HEADER_SIZE || length > data.length) {
            return null;
        }
        ByteBuffer frame = ByteBuffer.wrap(data, 0, length).order(ByteOrder.LITTLE_ENDIAN);
        int w = frame.getInt(5);
        int h = frame.getInt(9);
        if (w <= 0 || h <= 0 || (data[4] != KEY_FRAME && data[4] != DELTA_FRAME)) {
            return null;
        }
        return frame;
    }

    private static boolean changed(int[] before, int[] after, int stride, int x, int y, int w, int h) {
        for (int row = y; row < y + h; row++) {
            int p = row * stride + x;
            for (int i = 0; i < w; i++, p++) {
                if (before[p] != after[p]) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void writeSquare(ByteArrayOutputStream out, int[] pixels, int stride, int x, int y, int w, int h) {
        ByteBuffer square = ByteBuffer.allocate(16 + 4 * w * h).order(ByteOrder.LITTLE_ENDIAN);
        square.putInt(x).putInt(y).putInt(w).putInt(h);
        for (int row = y; row < y + h; row++) {
            int p = row * stride + x;
            for (int i = 0; i < w; i++) {
                square.putInt(pixels[p + i]);
            }
        }
        out.write(square.array(), 0, square.capacity());
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater(compressionLevel);
        try {
            deflater.setInput(data);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 8));
            byte[] buf = new byte[16384];
            while (!deflater.finished()) {
                int n = deflater.deflate(buf);
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            deflater.end();
        }
    }

    private static void applySquares(Bitmap target, byte[] data, int length, int count) {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data, HEADER_SIZE, length - HEADER_SIZE);
            byte[] head = new byte[16];
            for (int s = 0; s < count; s++) {
                if (!inflateFully(inflater, head)) {
                    return;
                }
                ByteBuffer hb = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                int x = hb.getInt();
                int y = hb.getInt();
                int w = hb.getInt();
                int h = hb.getInt();
                if (w < 0 || h < 0 || (long) w * h > 64L * 1024 * 1024) {
                    return;
                }
                byte[] raw = new byte[4 * w * h];
                if (!inflateFully(inflater, raw)) {
                    return;
                }
                int[] pixels = new int[w * h];
                ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(pixels);
                // clip to the target
                int cx = Math.max(0, x);
                int cy = Math.max(0, y);
                int cw = Math.min(x + w, target.getWidth()) - cx;
                int ch = Math.min(y + h, target.getHeight()) - cy;
                if (cw > 0 && ch > 0) {
                    target.setPixels(pixels, (cy - y) * w + (cx - x), w, cx, cy, cw, ch);
                }
            }
        } finally {
            inflater.end();
        }
    }

    private static boolean inflateFully(Inflater inflater, byte[] out) {
        int done = 0;
        try {
            while (done < out.length) {
                int n = inflater.inflate(out, done, out.length - done);
                if (n == 0 && (inflater.finished() || inflater.needsInput() || inflater.needsDictionary())) {
                    return false;
                }
                done += n;
            }
            return true;
        } catch (DataFormatException e) {
            return false;
        }
    }
}
