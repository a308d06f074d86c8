package com.att.conference.video.protocol;

import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

/**
 * Base class that fixes the header and length-word encoding for its subclasses.
 */
public abstract class AbstractVideoMessage extends SessionMessage {

    public AbstractVideoMessage(OpCode opCode) {
        super(opCode);
    }

    /**
     * Final, so no subclass can alter the session header layout.
     */
    @Override
    protected final void writeHeader(BufferWriter writer) {
        super.writeHeader(writer);

    }

    /**
     * Final, so subclasses keep the base length-word computation.
     */
    @Override
    protected final void writeLengthWords(BufferWriter writer, int sizeBeforeBody) {
        super.writeLengthWords(writer, sizeBeforeBody);
    }
}
