/*
 * Base for one parameter that exposes its value and writes itself to or reads itself from a
 * buffer; index is its position in the field list.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferWriter;
import java.nio.ByteBuffer;

abstract class ParamField
{
    int index;

    public abstract Object getValue();

    public abstract void writeTo(BufferWriter toBuffer);

    public abstract void readFrom(ByteBuffer fromBuffer);

    public ParamField(final int index)
    {
        this.index = index;
    }
}
