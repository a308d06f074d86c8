/*
 * Carries one presenter id as a 4-byte int under OP_RETURN_CONTROL. decodeBody reads it straight
 * from the underlying ByteBuffer, advancing it by 4.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class PresenterControl
extends AbstractMessage
{
    private int presenterId;

    public PresenterControl()
    {
        super(OpCode.OP_RETURN_CONTROL);
    }

    @Override
    protected final void encodeBody(final BufferWriter toBuffer)
    {
        // The body is exactly this one int, so decoding reads a single int back.
        toBuffer.writeInt(presenterId);
    }

    @Override
    protected final void decodeBody(final BufferReader fromBuffer)
    {
        presenterId = fromBuffer.buffer.getInt();
    }

    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{ presenterID: ").append(presenterId);
        sb.append(" }");
        return sb.toString();
    }
}
