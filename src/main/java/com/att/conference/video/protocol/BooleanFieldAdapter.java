package com.att.conference.video.protocol;

import com.att.buffer.BufferWriter;
import java.nio.ByteBuffer;

/**
 * A boolean field of a message, written as a single byte.
 */
final class BooleanFieldAdapter extends ParamField {
    /**
     * This field actually contains a boolean.
     */
    ValueAccessor<Boolean> value;

    /**
     * Constructs a BooleanFieldAdapter.
     *
     * @param id    id of boolean field
     * @param value boolean field to adapt
     */
    public BooleanFieldAdapter(int id, ValueAccessor<Boolean> value) {
        super(id);
        this.value = value;
    }

    @Override
    public final void writeTo(BufferWriter buffer) {
        // Written as one raw byte, 1 or 0. A null from the accessor throws NullPointerException on
        // unboxing.
        if (this.value.getValue()) {
            buffer.buffer.put((byte) 1);
        } else {
            buffer.buffer.put((byte) 0);
        }
    }

    @Override
    public final void readFrom(ByteBuffer buffer) {
        // Only a byte of exactly 1 reads as true.
        this.value.setValue(buffer.get() == 1);
    }

    @Override
    public final Object getValue() {
        return this.value.getValue();
    }
}
