/*
 * Carries a single secure flag for OP_SESSION_SECURITY, encoded as a 4-byte int, 1 or 0.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class SessionSecurity
extends AbstractMessage
{
    private boolean sessionSecure;

    public SessionSecurity()
    {
        super(OpCode.OP_SESSION_SECURITY);
    }

    @Override
    protected final void encodeBody(final BufferWriter toBuffer)
    {
        toBuffer.writeInt(sessionSecure ? 1 : 0);
    }

    @Override
    protected final void decodeBody(final BufferReader fromBuffer)
    {
        // Any nonzero value decodes as true, e.g. 2, unlike PcOnly, which requires exactly 1.
        sessionSecure = fromBuffer.buffer.getInt() != 0;
    }

    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{ sessionSecure: ").append(sessionSecure);
        sb.append(" }");
        return sb.toString();
    }
}
