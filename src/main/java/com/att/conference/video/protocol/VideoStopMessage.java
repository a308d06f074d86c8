/*
 * Carries a user id and a stream id as two ints that encodeBody writes and decodeBody reads in the
 * same order, so the two methods must change together.
 */
package com.att.conference.video.protocol;

import java.nio.ByteBuffer;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class VideoStopMessage extends AbstractMessage {

    private int userId;
    private int streamId;

    public VideoStopMessage() {
        super(OpCode.OP_VIDEO2_STOP);
    }

    @Override
    protected void encodeBody(BufferWriter writer) {
        writer.writeInt(userId);
        writer.writeInt(streamId);
    }

    @Override
    protected void decodeBody(BufferReader reader) {
        ByteBuffer body = reader.buffer;
        userId = body.getInt();
        streamId = body.getInt();
    }
}
