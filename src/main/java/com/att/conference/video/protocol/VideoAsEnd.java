/*
 * Carries one user id as a 4-byte int under OP_VIDEO_AS_END. decodeBody reads it straight from the
 * underlying ByteBuffer, in the order encodeBody writes it.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class VideoAsEnd
extends Message2
{
    /**
     * This is the only body field, so the encoded body is exactly 4 bytes.
     */
    private int userId;

    public VideoAsEnd()
    {
        super(OpCode.OP_VIDEO_AS_END);
    }

    @Override
    protected final void encodeBody(final BufferWriter toBuffer)
    {
        toBuffer.writeInt(userId);
    }

    @Override
    protected final void decodeBody(final BufferReader fromBuffer)
    {
        userId = fromBuffer.buffer.getInt();
    }

    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{ userId: ").append(userId);
        sb.append(" }");
        return sb.toString();
    }
}
