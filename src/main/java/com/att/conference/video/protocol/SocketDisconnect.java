/*
 * Defines the OP_SOCKET_DISC message with no body and an 8-byte header.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class SocketDisconnect
extends AbstractVideoMessage
{
    public SocketDisconnect()
    {
        super(OpCode.OP_SOCKET_DISC);
    }

    @Override
    protected final void encodeBody(final BufferWriter toBuffer)
    {

    }

    @Override
    protected final void decodeBody(final BufferReader fromBuffer)
    {

    }

    @Override
    public final int getHeaderSize()
    {
        return 8;
    }

    /**
     * Writes nothing, so no third header word follows the two header words. This matches
     * getHeaderSize of 8, for which MessageDecoder uses a header value of 0.
     */
    @Override
    protected final void writeHeaderValue(final BufferWriter toBuffer)
    {

    }
}
