/*
 * Carries one text as a byte count followed by those bytes. Both directions use the platform
 * default charset, and AbstractMessage pads the result to whole words.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;
import java.nio.BufferUnderflowException;

/**
 * Connection problem notification carrying a length-prefixed text.
 */
public final class ConnProblemNotifyMsg extends AbstractMessage {
    private String text;

    public ConnProblemNotifyMsg() {
        super(OpCode.OP_ATS_CONN_PROBLEM_NOTIFY);
    }

    @Override
    protected final void encodeBody(BufferWriter buffer) {
        // text must be non-null before encoding.
        final byte[] bytes = this.text.getBytes();
        buffer.writeInt(bytes.length);
        buffer.writeBytes(bytes);
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        final int length = reader.buffer.getInt();
        // A negative or oversized count fails with BufferUnderflowException before any array is
        // allocated.
        if (length < 0 || length > reader.buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] data = new byte[length];
        reader.readBytes(data);
        this.text = new String(data);
    }
}
