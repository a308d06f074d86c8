/*
 * Decodes a stream control notice of four ints (user id, stream id, cause and action) and maps the
 * last two to enum constants. encodeBody writes nothing, so this class adds no body bytes when the
 * message is encoded.
 */
package com.att.conference.video.protocol;

import java.nio.ByteBuffer;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class VideoStreamControlMessage extends AbstractMessage {

    private int userId;
    public int streamId;
    private StreamCause cause;    // [0; 4] VSCC_... constants
    public StreamAction action;    // [0; 4] VSCA_... constants

    public VideoStreamControlMessage() {
        super(OpCode.OP_VIDEO2_STREAM_CONTROL);
    }

    @Override
    protected void decodeBody(BufferReader reader) {
        ByteBuffer body = reader.buffer;

        userId = body.getInt();
        streamId = body.getInt();
        // Values outside 0-4 yield null for cause or action, and toString prints them as null.
        cause = StreamCause.fromValue(body.getInt());
        action = StreamAction.fromValue(body.getInt());
    }

    @Override
    protected void encodeBody(BufferWriter writer) {
    }

    @Override
    public String toString() {
        // For example, userId 5, streamId 2, cause 2 and action 1 give
        // userId:5,streamId:2,cause:VSCC_LOW_BW,action:VSCA_FREEZE.
        return String.format("userId:%s,streamId:%s,cause:%s,action:%s", userId, streamId, cause, action);
    }

    public enum StreamCause {
        VSCC_NORMAL(0),
        VSCC_GENERAL_PROBLEM(1),
        VSCC_LOW_BW(2),
        VSCC_HIGH_CPU(3),
        VSCC_PAUSED_BY_GUI(4);
        private final int val;
        StreamCause(int val) {
            this.val = val;
        }

        public static StreamCause fromValue(int val) {

            // Matches literal cases rather than the val field, so a new constant needs its own
            // case here or it decodes as null.
            switch (val) {
                case 0:
                    return VSCC_NORMAL;
                case 1:
                    return VSCC_GENERAL_PROBLEM;
                case 2:
                    return VSCC_LOW_BW;
                case 3:
                    return VSCC_HIGH_CPU;
                case 4:
                    return VSCC_PAUSED_BY_GUI;
                default:
                    return null;
            }
        }
    }
    public enum StreamAction {
        VSCA_NONE(0),
        VSCA_FREEZE(1),
        VSCA_UNFREEZE(2),
        VSCA_HOLD(3),
        VSCA_UNHOLD(4);
        private final int val;
        StreamAction(int val) {
            this.val = val;
        }

        public static StreamAction fromValue(int val) {

            // As in StreamCause, these cases must be kept in step with the declared values.
            switch (val) {
                case 0:
                    return VSCA_NONE;
                case 1:
                    return VSCA_FREEZE;
                case 2:
                    return VSCA_UNFREEZE;
                case 3:
                    return VSCA_HOLD;
                case 4:
                    return VSCA_UNHOLD;
                default:
                    return null;
            }
        }
    }

}
