package com.att.conference.video.protocol;

import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

/**
 * Message base class that pads the body to whole words and writes its length in words.
 */
public abstract class AbstractMessage extends Message2 {
    protected AbstractMessage(OpCode opType) {
        super(opType);
    }

    /**
     * Auto-computes the length written, so the caller only needs
     * to encode the body of the message.
     *
     * @param buffer the buffer to write the length into
     * @param bytesInMessage the number of bytes in the message
     */
    @Override
    protected void writeLengthWords(BufferWriter buffer, int bytesInMessage) {
        // The size field counts 4-byte words after padding: 22 bytes plus 2 padding bytes are
        // written as 6.
        int pad = buffer.skipPadding(bytesInMessage);
        buffer.writeSizeField((bytesInMessage + pad) / 4);
    }
}
