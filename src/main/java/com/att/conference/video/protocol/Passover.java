/*
 * Wraps another message inside an OP_PASSOVER message. The body is the wrapped message's full
 * encoding, followed by its session id when it is a SessionMessage, and decoding reverses this
 * through the reader's schema.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class Passover
extends AbstractMessage
{
    private Message2 wrappedMessage;

    public Passover()
    {
        super(OpCode.OP_PASSOVER);
    }

    @Override
    protected final void writeHeader(final BufferWriter toBuffer)
    {
        toBuffer.writeInt(type.code);
        toBuffer.writeInt(0);
    }

    @Override
    protected final void encodeBody(final BufferWriter toBuffer)
    {
        ByteBuffer origBuf = toBuffer.buffer;
        // slice() starts at the current position but resets the byte order to big-endian, so the
        // original order is copied. Afterwards the outer buffer advances by the bytes the inner
        // writer used.
        ByteBuffer inner = origBuf.slice().order(origBuf.order());
        wrappedMessage.writeTo(new BufferWriter(inner));
        ((Buffer) origBuf).position(origBuf.position() + inner.position());

        if (wrappedMessage instanceof SessionMessage)
        {
            toBuffer.writeInt(((SessionMessage) wrappedMessage).getSessionId());
        }
    }

    @Override
    protected final void decodeBody(final BufferReader fromBuffer)
    {
        ByteBuffer buffer = fromBuffer.buffer;

        wrappedMessage = fromBuffer.schema.decode(buffer);
        // A trailing session id is consumed whenever 4 bytes remain, even when the wrapped message
        // is not a SessionMessage.
        if (buffer.remaining() >= 4)
        {
            int sessionId = buffer.getInt();
            if (wrappedMessage instanceof SessionMessage)
            {
                ((SessionMessage) wrappedMessage).setSessionId(sessionId);
            }
        }
    }

    @Override
    public final int getHeaderSize()
    {
        // Two header words, matching writeHeader's opcode and zero.
        return 8;
    }
}
