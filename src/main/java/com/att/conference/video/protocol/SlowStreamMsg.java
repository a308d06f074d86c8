/*
 * Decodes a sender id and a remote id, in that order, and exposes only remoteId. encodeBody writes
 * nothing, so an encoded instance carries no body.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class SlowStreamMsg extends Message2 {
    @SuppressWarnings("unused")
    private int senderId;
    public int remoteId;

    public SlowStreamMsg() {
        super(OpCode.OP_AS_SLOW_STREAM);
    }

    @Override
    protected final void encodeBody(BufferWriter buffer) {
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        this.senderId = reader.buffer.getInt();
        this.remoteId = reader.buffer.getInt();
    }
}
