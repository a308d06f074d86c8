package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

/**
 * The DieInFewSecMsg carries no body.
 */
public final class DieInFewSecMsg extends AbstractMessage {
    /**
     * Default constructor that sets the opcode to RCOP_DIE_IN_A_FEW_SEC.
     */
    public DieInFewSecMsg() {
        super(OpCode.RCOP_DIE_IN_A_FEW_SEC);
    }

    /**
     * Neither direction touches the buffer, so the message consists of its header only.
     */
    @Override
    protected final void encodeBody(BufferWriter buffer) {
    }

    @Override
    protected final void decodeBody(BufferReader buffer) {
    }
}
