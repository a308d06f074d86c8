package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

/**
 * Message that switches media on or off.
 */
public final class ActivateMediaMsg extends AbstractMessage {
    /**
     * Indicates if the media is active or not
     */
    private boolean active;

    /**
     * Default constructor.  Initializes the opcode to OP_ACTIVATE_MEDIA.
     */
    public ActivateMediaMsg() {
        super(OpCode.OP_ACTIVATE_MEDIA);
    }

    @Override
    protected final void encodeBody(BufferWriter buffer) {
        // The flag travels as a full 32-bit int, 1 or 0.
        if (this.active) {
            buffer.writeInt(1);
        } else {
            buffer.writeInt(0);
        }
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        final int value = reader.buffer.getInt();
        // Only exactly 1 means active; any other value, such as 2, decodes as inactive.
        this.active = (value == 1);
    }
}
