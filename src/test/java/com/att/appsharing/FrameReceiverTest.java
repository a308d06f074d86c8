/*
 * Feeds AS media messages produced by the real encoder into a FrameReceiver and checks what its
 * listener reports. Each test encodes noise pictures with fixed seeds, cut into chunks as a
 * presenter would send them. It then pushes the chunks in, either several per read or one per
 * read, sometimes with a slow-stream or release message between two pictures. It expects exactly
 * one whole frame, byte for byte equal to the encoder output. The last test draws a view that has
 * no frame yet while another thread keeps taking the painter's lock.
 */
package com.att.appsharing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.att.appsharing.codec.ChunkCallback;
import com.att.appsharing.codec.ModularDecoder;
import com.att.appsharing.codec.ModularEncoder;
import com.att.appsharing.view.AsSimpleView;
import com.att.appsharing.view.PaintLoop;
import com.att.appsharing.view.Painter;
import com.att.appsharing.view.ViewTransformation;
import com.att.conference.protocol.types.OpCode;
import com.att.connect.services.AppSharingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/** Incoming app-sharing data: the chunks of a shared picture make one frame again. */
@RunWith(RobolectricTestRunner.class)
public class FrameReceiverTest {

    /** What the receiver reports: whole frames and slow-stream notices. */
    private final List<byte[]> frames = new ArrayList<>();
    /**
     * JUnit builds a new test instance for each test method, so both lists and the receiver start
     * empty in every test.
     */
    private final List<Integer> slowStreams = new ArrayList<>();
    private final FrameReceiver receiver = new FrameReceiver(new AppSharingListener() {
        @Override public void onStart() { }
        @Override public void onStop() { }
        // The remote id of each slow-stream notice is recorded, so a test can check that the id in
        // the message reaches the listener.
        @Override public void onStatusChanged(int remoteId) { slowStreams.add(remoteId); }
        // Only the first length bytes count as the frame, so the copy trims whatever follows them
        // in the receiver's array.
        @Override public void onFrameData(byte[] data, int length) { frames.add(Arrays.copyOf(data, length)); }
        @Override public void onPlaceholderShown() { }
        @Override public void onPointerMoved(short x, short y) { }
        @Override public void onFinished() { }
    });

    /** A picture of noise (it does not compress), encoded and cut into AS media messages as the presenter sends them. */
    private static List<byte[]> sharedPicture(Bitmap picture, ByteArrayOutputStream encoded) {
        List<byte[]> messages = new ArrayList<>();
        ModularEncoder encoder = ModularEncoder.getInstance();
        encoder.start(picture.getWidth(), picture.getHeight());
        // Called once per encoded chunk; besides building the wire message it appends the same
        // bytes to encoded, which becomes the frame the receiver is expected to rebuild.
        encoder.sendFrame(picture, (buffer, offset, length, position, timestamp) -> {
            AsProtocol.MediaMessage chunk = new AsProtocol.MediaMessage();
            // Copies just this chunk's slice, from offset up to offset + length, out of the
            // encoder's buffer into the message.
            chunk.dataBuffer = Arrays.copyOfRange(buffer, offset, offset + length);
            chunk.bufferLength = length;
            // Only the chunk marked LAST closes the frame on the receiving side.
            chunk.lastPiece = position == ChunkCallback.ChunkPosition.LAST;
            encoded.write(buffer, offset, length);
            messages.add(chunk.getPayload());
        }, 1000);
        encoder.stop();
        return messages;
    }

    private static Bitmap noise(int width, int height, long seed) {
        Random random = new Random(seed);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // The full alpha byte keeps every pixel opaque, and nextInt(0x1000000) picks any RGB
            // value from 0 to 0xFFFFFF. The fixed seed makes each picture repeatable.
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static byte[] concat(List<byte[]> messages) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] m : messages) {
            out.write(m, 0, m.length);
        }
        return out.toByteArray();
    }

    @Test
    public void theChunksOfOneSharedPictureReassembleWhole() {
        Bitmap picture = noise(120, 90, 1);
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        List<byte[]> messages = sharedPicture(picture, encoded);
        // Per its message, more than 21 messages means the frame outgrows the receiver's 20 KiB
        // frame buffer, so reassembly must go beyond that size.
        assertTrue("a picture bigger than the 20 KiB frame buffer", messages.size() > 21);

        // one read may carry several messages; the rest come one a read
        byte[] firstRead = concat(messages.subList(0, 7));
        // Seven messages arrive as one read, so the receiver has to split a single read into
        // separate messages.
        receiver.onData(firstRead, firstRead.length);
        for (byte[] m : messages.subList(7, messages.size())) {
            receiver.onData(m, m.length);
        }

        assertEquals(1, frames.size());
        // The rebuilt frame must equal the concatenated encoder output exactly, with no chunk
        // lost, repeated or reordered.
        assertArrayEquals(encoded.toByteArray(), frames.get(0));
        Bitmap shown = ModularDecoder.getInstance().createBitmap(frames.get(0));
        int[] sent = new int[120 * 90];
        int[] got = new int[120 * 90];
        picture.getPixels(sent, 0, 120, 0, 0, 120, 90);
        shown.getPixels(got, 0, 120, 0, 0, 120, 90);
        // Decoding the received frame must give back every sent pixel, which also confirms the
        // chunk order was kept.
        assertArrayEquals(sent, got);
    }

    @Test
    public void aSlowStreamMessageDropsThePartialFrame() {
        List<byte[]> first = sharedPicture(noise(40, 40, 2), new ByteArrayOutputStream());
        ByteArrayOutputStream secondFrame = new ByteArrayOutputStream();
        List<byte[]> second = sharedPicture(noise(40, 40, 3), secondFrame);

        // Only the first three messages of the first picture are sent, leaving a frame unfinished
        // in the receiver.
        for (byte[] m : first.subList(0, 3)) {
            receiver.onData(m, m.length);
        }
        // OP_AS_SLOW_STREAM [header][senderId][remoteId]
        byte[] slow = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(OpCode.OP_AS_SLOW_STREAM.code).putInt(5).putInt(0).putInt(11).putInt(1).array();
        // The last int, 1, is the remote id that onStatusChanged is expected to report.
        receiver.onData(slow, slow.length);
        byte[] rest = concat(second);
        // All of the second picture arrives in one read, right after the slow-stream notice.
        receiver.onData(rest, rest.length);

        assertEquals(Arrays.asList(1), slowStreams);
        assertEquals(1, frames.size());
        // The one frame reported is the second picture alone, so the three earlier chunks were
        // discarded rather than joined to it.
        assertArrayEquals(secondFrame.toByteArray(), frames.get(0));
    }

    @Test
    public void sharingEndingMidFrameDropsThePartialFrame() {
        List<byte[]> first = sharedPicture(noise(40, 40, 4), new ByteArrayOutputStream());
        ByteArrayOutputStream secondFrame = new ByteArrayOutputStream();
        List<byte[]> second = sharedPicture(noise(40, 40, 5), secondFrame);

        for (byte[] m : first.subList(0, 3)) {
            receiver.onData(m, m.length);
        }
        // A release message marks the end of sharing while a frame is still partly received.
        byte[] end = new AsProtocol.ReleaseMessage().getPayload();
        receiver.onData(end, end.length);
        byte[] rest = concat(second);
        receiver.onData(rest, rest.length);

        assertEquals(1, frames.size());
        assertArrayEquals("only the frame sent after the end", secondFrame.toByteArray(), frames.get(0));
    }

    @Test
    public void drawingBeforeTheFirstFrameLeavesThePaintLoopsLockAlone() throws Exception {
        AsSimpleView view = new AsSimpleView(RuntimeEnvironment.getApplication());
        view.painter = new Painter(new PaintLoop("drawing"), ModularDecoder.getInstance());
        view.transformer = new ViewTransformation(view.getContext(), view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        ReentrantLock lock = view.painter.lock;
        AtomicBoolean running = new AtomicBoolean(true);
        // the paint loop takes the frame lock again and again while the view draws with no frame yet
        Thread paintLoop = new Thread(() -> {
            while (running.get()) {
                // tryLock never blocks, and the thread unlocks only when it actually got the lock.
                if (lock.tryLock()) {
                    lock.unlock();
                }
            }
        });
        paintLoop.start();
        try {
            for (int i = 0; i < 20000; i++) {
                view.draw(canvas);
            }
        } finally {
            // Stopping the loop and joining it in finally means the helper thread never outlives
            // the test, even when a draw throws.
            running.set(false);
            paintLoop.join();
        }
    }
}
