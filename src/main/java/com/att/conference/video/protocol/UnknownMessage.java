/*
 * Keeps a message with an unrecognised opcode as raw bytes. MessageDecoder copies the header into
 * header2 and decodeBody fills in the rest of the message, while toString prints the first bytes
 * in hex. It can only be decoded; encoding throws.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.client.core.video.protocol.errors.StreamException;
import com.att.conference.protocol.types.OpCode;

public class UnknownMessage
extends Message2
{
    byte[] header2;
    /**
     * Number of bytes already in header2; decodeBody fills from this offset.
     */
    int previewLength = 12;

    public UnknownMessage()
    {
        super(null);
    }

    public final void setOperationCode(OpCode operationCode)
    {
        this.type = operationCode;
    }

    @Override
    protected final void encodeBody(final BufferWriter toBuffer)
    {
        throw new StreamException("You can not send an unknown message");
    }

    @Override
    protected final void decodeBody(final BufferReader fromBuffer)
    {
        // Reads the remaining length minus previewLength bytes, e.g. 20 - 12 = 8, so the array
        // ends up holding the whole message.
        if (length > previewLength)
        {
            fromBuffer.buffer.get(header2, previewLength, length - previewLength);
        }
    }

    @Override
    public final void setLength(int length)
    {
        super.setLength(length);
        // Reallocates to length bytes and discards earlier content, so this must happen before the
        // header copy.
        header2 = new byte[length];
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{ operationCode: ").append(type);
        sb.append(", header: ");
        if (header2 == null)
        {
            sb.append("null");
        }
        else
        {
            sb.append("[");
            int n = Math.min(header2.length, previewLength);
            for (int i = 0; i < n; i++)
            {
                // Integer.toHexString sign-extends each byte, so 0x80 prints as ffffff80.
                sb.append(i == 0 ? "0x" : ", 0x").append(Integer.toHexString(header2[i]));
            }
            sb.append("]");
        }
        sb.append(" }");
        return sb.toString();
    }
}
