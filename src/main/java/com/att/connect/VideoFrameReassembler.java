/*
 * Splits outgoing encoded video frames into fragment packets and, in the other direction, decodes
 * incoming video messages and rebuilds each sender's fragments into whole frames for a MediaSink.
 * Incoming bytes enter through onData, which decodes messages in a loop. Data messages go to
 * assembleFragment, and stream-control messages pass their stream id to the freeze listener.
 * Reassembly uses parallel arrays holding six slots; the owner must write a sender's id into the
 * public userIds before that sender's fragments are kept, and removeUser clears a slot.
 */
package com.att.connect;

import android.os.SystemClock;

import com.att.bandwidth.Packet;
import com.att.log.Logger2;
import com.att.connect.connection.DataListener;
import com.att.connect.media.BitrateListener;
import com.att.connect.media.MediaSink;
import com.att.conference.protocol.types.OpCode;
import com.att.conference.video.protocol.Message2;
import com.att.conference.video.protocol.MessageDecoder;
import com.att.conference.video.protocol.VideoDataMessage;
import com.att.conference.video.protocol.VideoStreamControlMessage;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public final class VideoFrameReassembler implements DataListener {
    /**
     * Largest serial createPacket accepts, checked only when assertions are enabled; 16777215 is
     * 2^24 - 1, the largest 24-bit value.
     */
    private static final int MAX_VIDEO_MSG_FIELD_LENGTH = 16777215;
    /**
     * One 50000-byte reassembly buffer per slot; a frame that would grow past 50000 bytes fails
     * the bounds check in assembleFragment and is dropped.
     */
    private final byte[][] frameBuffers;
    /**
     * frameCounters and frameIds hold the frame counter and serial of the frame being built in
     * each slot; a fragment whose pair differs is treated as the start of another frame.
     */
    private final int[] frameCounters;
    private final int[] frameIds;
    private final MessageDecoder decoder;
    /**
     * While false, onData discards every incoming message.
     */
    public boolean connected;
    /**
     * Bytes copied so far into each slot's buffer; 0 means no frame is in progress for that slot.
     */
    private final int[] receivedLengths = new int[6];
    public final int[] userIds = new int[6];
    /**
     * Index of the last fragment accepted per slot; the next fragment must carry exactly this
     * value plus one.
     */
    private final int[] lastFragmentIndex = new int[6];
    private final MediaSink listener;
    private final BitrateListener freezeListener;
    public final int userId;
    /**
     * lastFrameTime and lastFrameCount hold the time and frame counter at the last rate sample
     * taken in onData.
     */
    private long lastFrameTime;
    private int lastFrameCount;

    public VideoFrameReassembler(MediaSink listener, BitrateListener freezeListener, int userId) {
        // Array.newInstance with {6, 50000} builds the same rectangular array as new
        // byte[6][50000].
        int[] dimensions = {6, 50000};
        this.frameBuffers = (byte[][]) Array.newInstance(byte.class, dimensions);
        this.frameIds = new int[6];
        this.frameCounters = new int[6];
        this.decoder = new MessageDecoder();
        this.listener = listener;
        this.freezeListener = freezeListener;
        this.userId = userId;
    }

    /**
     * Only this endpoint's own frames may be split; any other srcId throws. Frames of up to 1004
     * bytes become one packet, and a dataSize of 0 gives one empty packet marked last. Larger
     * frames are cut into 1004-byte fragments, e.g. 2500 bytes gives 1004, 1004 and 492 bytes at
     * indices 0, 1 and 2, with only index 2 marked last.
     */
    public final List<Packet> splitIntoPackets(int srcId, int serial, int frameCounter, boolean isKeyFrame, byte[] videoData, int dataSize) {
        if (srcId != this.userId) {
            throw new IllegalArgumentException("srcId=" + srcId + "; userId=" + this.userId);
        }
        List<Packet> result = new ArrayList<>();
        if (dataSize > 1004) {
            int remaining = dataSize;
            int offset = 0;
            int index = 0;
            boolean lastFragment = false;
            // remaining is recomputed from offset, so the loop ends exactly when dataSize bytes
            // are copied. A tail of exactly 1004 bytes becomes the last fragment, so 2008 bytes
            // gives two full fragments.
            while (remaining > 0) {
                int fragSize = 1004;
                if (remaining > 1004) {
                    fragSize = 1004;
                } else {
                    lastFragment = true;
                    fragSize = remaining;
                }
                // Each fragment gets its own copy of the bytes, so the caller may reuse videoData
                // once this method returns.
                byte[] fragData = new byte[fragSize];
                System.arraycopy(videoData, offset, fragData, 0, fragSize);
                VideoPacket packet = createPacket(serial, isKeyFrame, frameCounter, srcId);
                packet.fragmentIndex = index;
                packet.isLast = lastFragment;
                packet.mediaPayload = fragData;
                result.add(packet);
                offset += fragSize;
                remaining = dataSize - offset;
                index++;
            }
        } else {
            VideoPacket packet2 = createPacket(serial, isKeyFrame, frameCounter, srcId);
            result.add(packet2);
            packet2.isLast = true;
            packet2.fragmentIndex = 0;
            byte[] buf = new byte[dataSize];
            System.arraycopy(videoData, 0, buf, 0, dataSize);
            packet2.mediaPayload = buf;
            packet2.setLength(dataSize);
        }
        return result;
    }

    /**
     * Fills the header fields that every fragment of a frame shares: sender id, layer 5, serial,
     * key-frame flag and the frame counter through setHeader. The caller then sets the fragment
     * index, last flag and payload.
     */
    private static VideoPacket createPacket(int serial, boolean isKeyFrame, int frameCounter, int userId) {
        VideoPacket packet = new VideoPacket((byte) 0);
        packet.userId = userId;
        packet.layerId = 5;
        assert serial <= MAX_VIDEO_MSG_FIELD_LENGTH : "Serial is too big";
        assert serial >= 0;
        packet.serialNumber = serial;
        packet.isKeyFrame = isKeyFrame;
        packet.setHeader(frameCounter);
        packet.isSyncPoint = false;
        return packet;
    }

    /**
     * Adapts a VideoDataMessage to the bandwidth Packet interface: getHeader2 returns the raw
     * fragment bytes and getPayload the serialized message from toBytes.
     */
    private static final class VideoPacket extends VideoDataMessage implements Packet {
        @Override // com.att.bandwidth.Packet
        public final byte[] getHeader2() {
            return mediaPayload;
        }

        @Override // com.att.bandwidth.Packet
        public final byte[] getPayload() {
            return toBytes();
        }

        @Override // com.att.bandwidth.Packet
        public final int getSize() {
            return getHeader();
        }

        private VideoPacket() {
        }

        VideoPacket(byte b) {
            this();
        }
    }

    @Override // com.att.connect.connection.DataListener
    public final void onData(byte[] messageBytes, int length) {
        if (!this.connected) {
            Logger2.debug("isEngineReady=false");
            return;
        }
        // The wrap covers only the first length bytes, so remaining() starts at length and falls
        // as the decoder consumes bytes.
        ByteBuffer data = ByteBuffer.wrap(messageBytes, 0, length);
        data.order(ByteOrder.LITTLE_ENDIAN);
        int remaining = length;
        while (!Thread.currentThread().isInterrupted() && remaining > 0 && remaining <= length) {
            Message2 msg = this.decoder.decode(data);
            remaining = data.remaining();
            if (msg.getType() == OpCode.OP_VIDEO2_DATA) {
                VideoDataMessage dataMessage = (VideoDataMessage) msg;
                byte[] payload = dataMessage.mediaPayload;
                int dataLen = payload.length;
                int senderId = dataMessage.userId;
                int frameCounter = dataMessage.getHeader();
                int serial = dataMessage.serialNumber;
                int serialPacket = dataMessage.fragmentIndex;
                boolean isLast = dataMessage.isLast;
                boolean isKeyFrame = dataMessage.isKeyFrame;
                // Once more than 1000 ms have passed since the last sample, the counter change is
                // scaled to a per-second rate and graded by its distance from 1000. For example, a
                // rise of 1500 over 1500 ms gives 1000 and grade V, and a rise of 400 over 2000 ms
                // gives 200, a distance of 800 and grade E.
                long now = SystemClock.elapsedRealtime();
                long dt = now - this.lastFrameTime;
                if (dt > 1000) {
                    int fps = ((frameCounter - this.lastFrameCount) * 1000) / ((int) dt);
                    int abs = Math.abs(fps - 1000);
                    String str;
                    if (abs > 500) {
                        str = "E";
                    } else if (abs > 300) {
                        str = "W";
                    } else if (abs > 100) {
                        str = "D";
                    } else {
                        str = "V";
                    }
                    new StringBuilder("freeze:").append(str).append(" should be 1000, actually=").append(fps);
                    this.lastFrameTime = now;
                    this.lastFrameCount = frameCounter;
                }
                assembleFragment(payload, dataLen, senderId, frameCounter, serial, serialPacket, isLast, isKeyFrame);
            } else if (msg.getType() == OpCode.OP_VIDEO2_STREAM_CONTROL) {
                VideoStreamControlMessage controlMessage = (VideoStreamControlMessage) msg;
                if (controlMessage.action == VideoStreamControlMessage.StreamAction.VSCA_FREEZE) {
                    this.freezeListener.setLimit(controlMessage.streamId);
                    Logger2.debug("video stream control onFreeze");
                    new StringBuilder("video stream control onFreeze: ").append(msg);
                }
                if (controlMessage.action == VideoStreamControlMessage.StreamAction.VSCA_UNFREEZE) {
                    this.freezeListener.setTarget(controlMessage.streamId);
                    Logger2.debug("video stream control onUnfreeze");
                    new StringBuilder("video stream control onUnfreeze: ").append(msg);
                }
            }
        }
    }

    /**
     * Finds the sender's slot, checks that the fragment continues the frame in progress, appends
     * its bytes and, on the last fragment, hands the finished frame to the sink. The slot is
     * changed under the object's lock, but deliver runs after the lock is released and receives
     * the slot's own buffer, which that sender's next frame overwrites, so the sink must use or
     * copy the bytes first.
     */
    private void assembleFragment(byte[] messageBody, int size, int userId, int frameCounter, int serial, int serialPacket, boolean isLast, boolean isKeyFrame) {
        int frameUserId;
        byte[] buffer;
        int frameLength;
        synchronized (this) {
            int dest = -1;
            int i = 0;
            // Linear search of the six slots where the first match wins; a sender found in no slot
            // has its fragment dropped.
            while (true) {
                if (i >= 6) {
                    break;
                } else if (this.userIds[i] == userId) {
                    dest = i;
                    break;
                } else {
                    i++;
                }
            }
            if (dest == -1) {
                Logger2.debug("Got Video Message for unknown user: %d. Ignoring!!", Integer.valueOf(userId));
                return;
            }
            // With no frame in progress only index 0 may start one. A fragment with another serial
            // or counter discards the partial frame and starts a new one only if its index is 0.
            // Otherwise the index must follow the last one, e.g. after 0 and 1 only 2 is kept, and
            // any gap discards the whole partial frame.
            if (this.receivedLengths[dest] == 0) {
                if (serialPacket != 0) {
                    Logger2.debug("Missing Video Messages at start of video frame, dropping messages until next frame!");
                    return;
                }
            } else if (serial != this.frameIds[dest] || frameCounter != this.frameCounters[dest]) {
                Logger2.debug("Incomplete Video frame. Received video message for another video frame. Throwing incomplete frame.");
                this.receivedLengths[dest] = 0;
                if (serialPacket != 0) {
                    Logger2.debug("Missing Video Messages at start of video frame, dropping messages until next frame!");
                    return;
                }
            } else if (serialPacket != this.lastFragmentIndex[dest] + 1) {
                Logger2.debug("non-contiguous video fragment (%d,%d) received. Dropping messages until next frame", Integer.valueOf(this.lastFragmentIndex[dest]), Integer.valueOf(serialPacket));
                this.receivedLengths[dest] = 0;
                return;
            }
            byte[] videoData = this.frameBuffers[dest];
            // Rejects a negative size, a size beyond the message body, or one that would overflow
            // the buffer; e.g. with 49500 bytes received, a 1004-byte fragment fails because only
            // 500 bytes remain, and the partial frame is discarded.
            if (size < 0 || size > messageBody.length || size > videoData.length - this.receivedLengths[dest]) {
                Logger2.debug("Video frame exceeds buffer size. Dropping messages until next frame");
                this.receivedLengths[dest] = 0;
                return;
            }
            System.arraycopy(messageBody, 0, videoData, this.receivedLengths[dest], size);
            this.receivedLengths[dest] = this.receivedLengths[dest] + size;
            // Storing serial, counter and index after every append is what lets the next fragment
            // be checked against this one.
            this.frameCounters[dest] = frameCounter;
            this.frameIds[dest] = serial;
            this.lastFragmentIndex[dest] = serialPacket;
            // The slot length is reset to 0 while still holding the lock, so the next fragment for
            // this sender must start a fresh frame at index 0.
            if (isLast) {
                frameUserId = this.userIds[dest];
                buffer = this.frameBuffers[dest];
                frameLength = this.receivedLengths[dest];
                this.receivedLengths[dest] = 0;
            } else {
                return;
            }
        }
        this.listener.deliver(frameUserId, serial, frameCounter, frameCounter, isKeyFrame, buffer, frameLength);
    }

    /**
     * Clears every per-slot field of slot idx, which must be 0 to 5, and drops any partial frame;
     * the buffer bytes stay in place. Setting the user id to 0 stops that sender's fragments from
     * being kept until the slot is assigned again.
     */
    public final void removeUser(int idx) {
        this.receivedLengths[idx] = 0;
        this.frameIds[idx] = 0;
        this.frameCounters[idx] = 0;
        this.userIds[idx] = 0;
        this.lastFragmentIndex[idx] = 0;
    }
}
