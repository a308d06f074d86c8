/*
 * Binds a numbered parameter slot to a ValueAccessor of Integer: writeTo writes its current value
 * as one int, and readFrom stores an int read from the buffer back through the accessor.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferWriter;
import java.nio.ByteBuffer;

final class IntegerField extends ParamField {
    ValueAccessor<Integer> value;

    @Override
    public final Object getValue() {
        return value.getValue();
    }

    public IntegerField(int fieldNumber, ValueAccessor<Integer> value) {
        super(fieldNumber);
        this.value = value;
    }

    @Override
    public final void writeTo(BufferWriter writrer) {
        writrer.writeInt(value.getValue());
    }

    @Override
    public final void readFrom(ByteBuffer buffer) {
        value.setValue(buffer.getInt());
    }
}
