/*
 * Carries a user id followed by a StreamConfig profile. Encoding and decoding handle the same two
 * parts in the same order, and AbstractMessage pads the body and writes its length in words.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class AsProfileMsg extends AbstractMessage {
    private int userId;
    private StreamConfig profile = new StreamConfig();

    public AsProfileMsg() {
        super(OpCode.OP_AS_PROFILE);
    }

    @Override
    protected final void encodeBody(BufferWriter buffer) {
        buffer.writeInt(this.userId);
        // The profile's attributes follow the user id directly.
        this.profile.writeAttributes(buffer);
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        this.userId = reader.buffer.getInt();
        this.profile.readAttributes(reader);
    }

    @Override
    public final String toString() {
        return "{userId: " + this.userId + ", profile: " + this.profile + "}";
    }
}
