/*
 * Carries a setting and an enabled flag as two 4-byte ints for OP_PC_ONLY.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class PcOnly
extends AbstractMessage
{
    private int setting;
    private boolean enabled;

    public PcOnly()
    {
        super(OpCode.OP_PC_ONLY);
    }

    @Override
    protected final void encodeBody(final BufferWriter toBuffer)
    {
        toBuffer.writeInt(setting);
        toBuffer.writeInt(enabled ? 1 : 0);
    }

    @Override
    protected final void decodeBody(final BufferReader fromBuffer)
    {
        setting = fromBuffer.buffer.getInt();
        // Only exactly 1 decodes as enabled; any other value, e.g. 2, reads as false.
        enabled = fromBuffer.buffer.getInt() == 1;
    }
}
