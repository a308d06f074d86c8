package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.client.core.video.protocol.errors.StreamException;
import com.att.conference.protocol.types.OpCode;

/**
 * Message that wraps another message; only decoding is supported.
 */
public final class DistributeMsg extends AbstractMessage {
    /**
     * The session id
     */
    @SuppressWarnings("unused")
    private int sessionId;
    /**
     * The wrapped message
     */
    @SuppressWarnings("unused")
    private Message2 target;

    /**
     * Default constructor that sets the opcode to OP_DISTRIBUTE.
     */
    public DistributeMsg() {
        super(OpCode.OP_DISTRIBUTE);
    }

    @Override
    protected final void encodeBody(BufferWriter buffer) {
        // Decode-only; encoding always throws.
        throw new StreamException("Not implemented");
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        this.sessionId = reader.buffer.getInt();
        // The wrapped message follows the session id in the same buffer and is decoded with the
        // reader's schema.
        this.target = reader.schema.decode(reader.buffer);
    }

}
