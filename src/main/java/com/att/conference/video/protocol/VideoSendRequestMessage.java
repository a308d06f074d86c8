/*
 * Carries a user id and a window count as two ints, encoded and decoded in the same order; the
 * count is 1 until decoding replaces it.
 */
package com.att.conference.video.protocol;

import java.nio.ByteBuffer;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class VideoSendRequestMessage extends AbstractMessage {

    private int userId;
    private int numberOfWindows = 1;

    public VideoSendRequestMessage() {

        super(OpCode.OP_VIDEO2_SEND_REQUEST);
    }

    @Override
    protected void encodeBody(BufferWriter writer) {

        writer.writeInt(userId);
        writer.writeInt(numberOfWindows);
    }

    @Override
    protected void decodeBody(BufferReader reader) {

        ByteBuffer body = reader.buffer;
        userId = body.getInt();
        numberOfWindows = body.getInt();
    }

    @Override
    public String toString() {

        // For example, the output is { userId: 5, numberOfWindows: 1 }.
        StringBuilder sb = new StringBuilder();
        sb.append("{ userId: ").append(userId);
        sb.append(", numberOfWindows: ").append(numberOfWindows);
        sb.append(" }");
        return sb.toString();
    }
}
