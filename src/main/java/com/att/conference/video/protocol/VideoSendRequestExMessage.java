/*
 * Carries a user id, a window count that defaults to 1, and a reject reason as three ints in that
 * order, and decodeBody reads them back in the same order. A reason travels as its code and is
 * mapped back by fromCode.
 */
package com.att.conference.video.protocol;

import java.nio.ByteBuffer;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class VideoSendRequestExMessage extends AbstractMessage {

    private int userId;
    private int numberOfWindows = 1;
    private SendRequestRejectReason reason;


    public VideoSendRequestExMessage() {
        super(OpCode.OP_VIDEO2_SEND_REQUEST_EX);
    }

    @Override
    protected void encodeBody(BufferWriter writer) {
        writer.writeInt(userId);
        writer.writeInt(numberOfWindows);
        // reason starts as null and is dereferenced here, so it must hold a value before encoding.
        writer.writeInt(reason.code);
    }


    @Override
    protected void decodeBody(BufferReader reader) {
        ByteBuffer body = reader.buffer;
        userId = body.getInt();
        numberOfWindows = body.getInt();
        reason = SendRequestRejectReason.fromCode(body.getInt());
    }


    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("{ userId: ").append(userId);
        sb.append(", numberOfWindows: ").append(numberOfWindows);
        sb.append(", reason: '").append(reason).append('\'');
        sb.append(" }");
        return sb.toString();
    }



    public static enum SendRequestRejectReason {

        UNKNOWN(0),
        /** Too many windows*/
        TOO_MANY_WINDOWS(1),
        /** Follow presenter mode*/
        FOLLOW_PRESENTER_MODE(2),
        /** Start Transmit Request*/
        START_TRANSMIT_REQUEST(3),
        /** Server stopped video from the client */
        SERVER_STOPPED_VIDEO(4),
        /** Video closed layout changed */
        VIDEO_CLOSED_LAYOUT_CHANGED(5),
        /** Presenter close video.*/
        PRESENTER_CLOSED_VIDEO(6),
        /** Video closed, followed presenter mode.*/
        VIDEO_CLOSED_FOLLOWED_PRESENTER_MODE(7);


        private SendRequestRejectReason(int code) {
            this.code = code;
        }


        private int code;

        /**
         * Never returns null, because unknown codes map to UNKNOWN; a received 9 is therefore
         * re-encoded as 0.
         */
        public static SendRequestRejectReason fromCode(int code) {
            for (SendRequestRejectReason value : values()) {
                if (code == value.code) {
                    return value;
                }
            }

            return UNKNOWN;
        }

        /**
         * Prints the bare constant name, which the message's toString wraps in quotes, as in
         * reason: 'TOO_MANY_WINDOWS'.
         */
        public final String toString() {
            return name();
        }
    }

}
