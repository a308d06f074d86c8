/*
 * Encodes one string parameter as a 4-byte length followed by its ASCII bytes, using a
 * ValueAccessor to get and set the value.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferWriter;
import com.att.conference.client.core.video.protocol.errors.StreamException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

final class StringField
extends ParamField
{
    ValueAccessor<String> accessor;

    @Override
    public final Object getValue()
    {
        return accessor.getValue();
    }

    @Override
    public final void writeTo(BufferWriter toBuffer)
    {
        String s = accessor.getValue();
        if (s == null)
        {
            // A null value is sent as an empty string, that is, length 0 and no bytes.
            s = "";
        }
        // The prefix is the character count, and no padding follows the bytes.
        toBuffer.writeInt(s.length());
        toBuffer.buffer.put(BufferWriter.toAsciiBytes(s));
    }

    public StringField(final int index, final ValueAccessor<String> accessor)
    {
        super(index);
        this.accessor = accessor;
    }

    @Override
    public final void readFrom(ByteBuffer fromBuffer)
    {
        int len = fromBuffer.getInt();
        // The length is checked before allocating, e.g. 5 with only 3 bytes remaining throws
        // instead of underflowing.
        if (len < 0 || len > fromBuffer.remaining())
        {
            throw new StreamException("invalid string length: " + len);
        }
        byte[] bytes = new byte[len];
        fromBuffer.get(bytes);
        try
        {
            String s = new String(bytes, "ASCII");
            accessor.setValue(s);
        }
        catch (UnsupportedEncodingException e)
        {
            // The checked encoding exception is rethrown as the protocol's StreamException.
            throw new StreamException(e);
        }
    }
}
