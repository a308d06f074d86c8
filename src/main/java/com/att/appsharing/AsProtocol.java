package com.att.appsharing;

import com.att.bandwidth.Packet;
import com.att.conference.video.protocol.EndMsg;
import com.att.conference.video.protocol.ModularAsFrameMessage;
import com.att.conference.video.protocol.StartMsg;

/**
 * Outgoing app-sharing messages, wrapped as Packets for the AS connection. One instance per
 * client remembers whether the next media chunk begins a new frame.
 */
public final class AsProtocol {
    /**
     * True until the first chunk of a frame has been built; set again by the last chunk and by a
     * flush.
     */
    public boolean atFrameStart = true;

    /**
     * Represents a block of comressed frame data. The length field carries the frame timestamp,
     * which getSize reports to the send queue.
     */
    public static final class MediaMessage extends ModularAsFrameMessage implements Packet {
        @Override
        public int getSize() {
            return super.getLength();
        }

        @Override
        public byte[] getHeader2() {
            return dataBuffer;
        }

        @Override
        public byte[] getPayload() {
            return toBytes();
        }
    }

    /**
     * Represents a status (start) frame in Application Sharing
     */
    public static final class ControlMessage extends StartMsg implements Packet {
        @Override
        public int getSize() {
            return super.getLength();
        }

        @Override
        public byte[] getHeader2() {
            return new byte[0];
        }

        @Override
        public byte[] getPayload() {
            return toBytes();
        }
    }

    /**
     * Represents a result (end) frame in Application Sharing
     */
    public static final class ReleaseMessage extends EndMsg implements Packet {
        @Override
        public int getSize() {
            return super.getLength();
        }

        @Override
        public byte[] getHeader2() {
            return new byte[0];
        }

        @Override
        public byte[] getPayload() {
            return toBytes();
        }
    }
}
