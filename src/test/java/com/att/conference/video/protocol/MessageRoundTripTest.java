/*
 * Writes protocol messages with toBytes, lays them back to back in one little-endian buffer and
 * reads them again with MessageDecoder. The first test decodes an AS frame and a video data
 * message in sequence from the same buffer and checks every field. The second shows that a message
 * cut short decodes to null, while the whole message decodes.
 */
package com.att.conference.video.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.att.conference.protocol.types.OpCode;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class MessageRoundTripTest {

    /**
     * Sums the message sizes first, so the buffer holds exactly the concatenation with no spare
     * room.
     */
    private static ByteBuffer wire(byte[]... messages) {
        int size = 0;
        for (byte[] message : messages) {
            size += message.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        for (byte[] message : messages) {
            buffer.put(message);
        }
        // flip sets the limit to the bytes written and the position to 0, so decode reads from the
        // first message.
        buffer.flip();
        return buffer;
    }

    @Test
    public void messagesWithNormalAndExtendedHeadersComeBackWhole() {
        ModularAsFrameMessage frame = new ModularAsFrameMessage();
        frame.lastPiece = true;
        frame.dataBuffer = new byte[] {1, 0, 0, 0, 'S', 9, 8};
        VideoDataMessage video = new VideoDataMessage();
        video.userId = 42;
        video.serialNumber = 7;
        video.fragmentIndex = 3;
        video.isLast = true;
        video.isKeyFrame = true;
        video.mediaPayload = new byte[] {10, 11, 12, 13, 14, 15, 16, 17};

        byte[] frameBytes = frame.toBytes();
        // The serialized AS frame must be padded to a multiple of 4 bytes; otherwise the video
        // message after it would start misaligned.
        assertEquals(0, frameBytes.length % 4);
        ByteBuffer in = wire(frameBytes, video.toBytes());
        MessageDecoder decoder = new MessageDecoder();

        // Each decode consumes one message from in, so the second call starts where the first
        // stopped.
        ModularAsFrameMessage frameBack = (ModularAsFrameMessage) decoder.decode(in);
        assertEquals(OpCode.OP_MODULAR_AS_FRAME, frameBack.getType());
        assertTrue(frameBack.lastPiece);
        assertArrayEquals(frame.dataBuffer, frameBack.dataBuffer);

        VideoDataMessage videoBack = (VideoDataMessage) decoder.decode(in);
        assertEquals(OpCode.OP_VIDEO2_DATA, videoBack.getType());
        assertEquals(42, videoBack.userId);
        assertEquals(7, videoBack.serialNumber);
        assertEquals(3, videoBack.fragmentIndex);
        assertTrue(videoBack.isLast && videoBack.isKeyFrame);
        assertArrayEquals(video.mediaPayload, videoBack.mediaPayload);
        // No bytes left means both messages, padding included, were consumed exactly.
        assertEquals(0, in.remaining());
    }

    @Test
    public void aPartialMessageWaitsForTheRest() {
        HeartbeatMessage heartbeat = new HeartbeatMessage();
        byte[] bytes = heartbeat.toBytes();
        // Dropping the last 4 bytes leaves an incomplete heartbeat, which decodes to null. A fresh
        // decoder for the whole bytes keeps the two checks independent.
        assertNull(new MessageDecoder().decode(wire(Arrays.copyOf(bytes, bytes.length - 4))));
        assertEquals(OpCode.OP_HEARTBEAT, new MessageDecoder().decode(wire(bytes)).getType());
    }
}
