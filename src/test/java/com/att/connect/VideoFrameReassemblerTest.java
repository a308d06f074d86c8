/*
 * Checks video reassembly without a network. A reassembler for sender BOB cuts a frame into
 * packets, and each packet's payload is passed to the onData method of a second reassembler. That
 * receiver's sink collects every frame it emits into frames. The test sets the receiver's
 * connected flag and userIds slot first. A second test parses one serialised audio packet and
 * checks what its sink is given.
 */
package com.att.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.att.bandwidth.Packet;
import com.att.connect.MediaPacketReceiver.EngineReceiverSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A video frame goes out in packets (VideoFrameReassembler.splitIntoPackets) and is rebuilt whole per sender (onData). */
@RunWith(RobolectricTestRunner.class)
public class VideoFrameReassemblerTest {
    private static final int BOB = 1001;
    private static final int ANN = 1002;

    private final List<byte[]> frames = new ArrayList<>();
    /**
     * The sink copies only the first size bytes, so each stored frame has the frame's exact length
     * for assertArrayEquals.
     */
    private final VideoFrameReassembler receiver = new VideoFrameReassembler(
            (user, serial, guid, counter, key, data, size) -> frames.add(Arrays.copyOf(data, size)), null, ANN);

    /**
     * A separate reassembler for BOB is used only for splitting; the serial is passed as both the
     * second and third argument.
     */
    private static List<Packet> split(int serial, byte[] frame) {
        return new VideoFrameReassembler(null, null, BOB).splitIntoPackets(BOB, serial, serial, true, frame, frame.length);
    }

    private void receive(Packet packet) {
        byte[] bytes = packet.getPayload();
        receiver.onData(bytes, bytes.length);
    }

    @Test
    public void framesAreRebuiltWholeAndBrokenOnesDropped() {
        receiver.connected = true;
        receiver.userIds[0] = BOB;
        // Each byte is i * 7 truncated, e.g. index 37 gives 259, stored as 3, so a chunk put back
        // at a wrong offset would change the content.
        byte[] frame = new byte[2501];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (i * 7);
        }

        // three packets (1004, 1004, 493 bytes), the last one padded on the wire
        List<Packet> packets = split(1, frame);
        assertEquals(3, packets.size());
        packets.forEach(this::receive);
        assertEquals(1, frames.size());
        assertArrayEquals(frame, frames.get(0));

        // a lost packet drops its frame; the next frame comes whole
        List<Packet> lossy = split(2, frame);
        receive(lossy.get(0));
        receive(lossy.get(2));
        packets = split(3, Arrays.copyOf(frame, 13));
        packets.forEach(this::receive);
        // Two frames, not three: frame 2, whose middle packet was never fed in, was discarded, and
        // frame 3 still arrived intact.
        assertEquals(2, frames.size());
        assertArrayEquals(Arrays.copyOf(frame, 13), frames.get(1));

        // a sender without a slot is not shown
        receiver.removeUser(0);
        // With slot 0 cleared, every packet of frame 4 is fed in and the count stays at 2.
        split(4, frame).forEach(this::receive);
        assertEquals(2, frames.size());
    }

    @Test
    public void anAudioPacketReachesTheSink() {
        List<String> heard = new ArrayList<>();
        MediaPacketReceiver audio = new MediaPacketReceiver((user, serial, guid, counter, last, data, size) ->
                heard.add(user + "/" + serial + " " + Arrays.toString(Arrays.copyOf(data, size))));
        audio.setEnabled(true);
        EngineReceiverSource sent = new EngineReceiverSource();
        sent.userId = BOB;
        sent.serial = 7;
        sent.payload = new byte[] {1, 2, 3, 4, 5};
        // The userId, serial and payload set above are serialised into the bytes that onData
        // parses back.
        byte[] bytes = sent.getPayload();

        audio.onData(bytes, bytes.length);

        // Expects user 1001 (BOB), serial 7 and the five payload bytes unchanged.
        assertEquals(Arrays.asList("1001/7 [1, 2, 3, 4, 5]"), heard);
    }
}
