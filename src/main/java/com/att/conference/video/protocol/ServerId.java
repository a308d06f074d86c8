/*
 * Defines the OP_SERVER_ID message, whose body is empty in both directions, so only the header
 * handling of the base class is involved.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class ServerId
extends AbstractMessage
{
    public ServerId()
    {
        super(OpCode.OP_SERVER_ID);
    }

    @Override
    protected final void encodeBody(final BufferWriter toBuffer)
    {
    }

    @Override
    protected final void decodeBody(final BufferReader fromBuffer)
    {
    }
}
