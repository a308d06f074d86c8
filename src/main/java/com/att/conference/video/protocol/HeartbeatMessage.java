/*
 * Heartbeat under OP_HEARTBEAT whose body holds only the played id and a unique id. The sound
 * queue size and played serial are taken from the header value, which must already hold the
 * received header before decodeBody runs.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class HeartbeatMessage extends AbstractMessage {
    private int inSoundQ;
    private int playedSerialLow;
    private int playedId;
    private int uniqueId;

    public HeartbeatMessage() {
        super(OpCode.OP_HEARTBEAT);
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        // The header packs the sound queue size in its low byte
        this.inSoundQ = this.header & 0xFF;
        // The low byte is cleared but not shifted, so a header of 0x1203 gives inSoundQ 3 and
        // playedSerialLow 0x1200 (4608).
        this.playedSerialLow = this.header & ~0xFF;
        this.playedId = reader.buffer.getInt();
        this.uniqueId = reader.buffer.getInt();
    }

    @Override
    protected final void encodeBody(BufferWriter writer) {
        writer.writeInt(this.playedId);
        writer.writeInt(this.uniqueId);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{ inSoundQ: ").append(inSoundQ);
        builder.append(", playedSerialLow: ").append(playedSerialLow);
        builder.append(", playedId: ").append(playedId);
        builder.append(", uniqueId: ").append(uniqueId);
        builder.append(" }");
        return builder.toString();
    }
}
