package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.client.core.video.protocol.errors.StreamException;
import com.att.conference.protocol.types.CompressMode;
import com.att.conference.protocol.types.OpCode;
import java.nio.BufferUnderflowException;

/**
 * The SoundDataMsg class represents a sound data message.
 */
public class SoundDataMsg extends AbstractMessage2 {
    /**
     * Static flag indicating that assertions are disabled.
     */
    public static final boolean assertionsOff;

    /**
     * Static initializer.
     */
    static {
        // True when assertions are disabled for this class at load time.
        assertionsOff = !SoundDataMsg.class.desiredAssertionStatus();
    }

    /**
     * Trailer is exist in some cases, so if we parse trailer, it will be set by the value, otherwise it will remain 0
     */
    private int trailer;

    /**
     * Boolean indicating whether this is the last burst of a group.
     */
    public boolean eob = false;

    /**
     * The identification number of the user sending this message.
     */
    public int userId = 0;

    /**
     * The fragment number.
     */
    private int fragment = 0;
    /**
     * The frame skip relative to the previous burst.
     */
    private int skip = 0;
    /**
     * The burst time id.
     */
    public int burstId = 0;
    /**
     * The sequence number of the sound data.
     */
    public int serial = 0;
    /**
     * Flag indicating this is the first fragment of a message.
     */
    public boolean first = true;
    /**
     * The sound data, broken into bytes.
     */
    public byte[] payload = null;

    /**
     * Default constructor that sets the opcode to OP_SOUND_DATA.
     */
    public SoundDataMsg() {
        super(OpCode.OP_SOUND_DATA);
    }

    /**
     * This method writes the header data into the specified byte buffer.
     *
     * @param buffer the byte buffer to which this method writes the header data
     */
    @Override
    protected final void writeHeader(BufferWriter buffer) {
        // The room needed is the 16-byte header plus the payload, rounded up to a multiple of 4. A
        // 13-byte payload needs 32 bytes.
        final int buffer_size = buffer.buffer.remaining();
        final int msg_size = 16 + this.payload.length;
        if (buffer_size < msg_size + (4 - msg_size % 4) % 4) {
            throw new StreamException("No space for message");
        }

        if (this.payload != null) {
            int[] data = new int[4];

            data[0] = 0;
            // Word 0 holds the user id from bit 12 up, the compress mode from bit 6, the
            // end-of-burst flag at bit 5 and the opcode in the low bits.
            data[0] |= this.userId << 12;

            data[0] |= (CompressMode.IWP_COMPRESS_GSM.code << 6);

            data[0] |= this.eob ? 1 << 5 : 0;
            data[0] |= this.type.code;

            data[1] = 0;

            // Word 1 always has bits 31 and 30 set, the fragment from bit 24, the first-fragment
            // flag at bit 23 and the unpadded byte length in the low bits.
            data[1] |= (1 << 30);

            data[1] |= 1 << 31;

            data[1] |= this.fragment << 24;

            data[1] |= this.first ? 1 << 23 : 0;

            data[1] |= (16 + this.payload.length);

            data[1] |= (this.userId & 0xff00000) >>> 4;

            // Word 2 is the base class's header value, unchanged.
            data[2] = this.header;

            data[3] = 0;
            // Word 3 holds the skip from bit 28 and the burst id from bit 22; decodeBody takes the
            // serial from bits 0–21.
            data[3] |= this.skip << 28;

            data[3] |= this.burstId << 22;

            data[3] |= this.serial;

            buffer.writeInt(data[0]);
            buffer.writeInt(data[1]);
            buffer.writeInt(data[2]);
            buffer.writeInt(data[3]);
        }
    }

    /**
     * Encode the rest of the payload into the buffer, and pad the buffer if necessary.
     *
     * @param buffer the buffer to encode the payload into
     */
    @Override
    protected final void encodeBody(BufferWriter buffer) {
        buffer.writeBytes(this.payload);
        // Skips, without writing, enough bytes to end on a 4-byte boundary. For 16 + 13 bytes that
        // is 3.
        int padding = (4 - (16 + payload.length) % 4) % 4;
        if (padding > 0) {
            buffer.setPosition(buffer.buffer.position() + padding);
        }
    }

    /**
     * As SoundDataMsg has already encoded things into the length field, we don't have to write it here again.
     *
     * @param buffer the buffer to write the length to
     * @param length the length to write
     */
    @Override
    protected final void writeLengthWords(BufferWriter buffer, int length) {
    }

    /**
     * Decodes the body of the message into the specified reader object.
     *
     * @param reader the reader object into which the body is decoded
     */
    @Override
    protected final void decodeBody(BufferReader reader) {
        // The base class has already consumed words 0–2, so words 0 and 1 are re-read at 12 and 8
        // bytes back, and val is word 3.
        int data_0 = reader.readInt(reader.buffer.position() - 12);
        int data_1 = reader.readInt(reader.buffer.position() - 8);

        int val = reader.buffer.getInt();

        if (((data_0 & 0x20) >>> 5) == 0) {
            this.eob = false;
        } else {
            this.eob = true;
        }

        int compressMode = CompressMode.IWP_COMPRESS_GSM.code;

        // The << binds tighter than &, so the mask covers bits 24–29, a six-bit fragment number.
        this.fragment = (data_1 & 0x3f << 24) >>> 24;

        if (((data_1 & 0x1 << 23) >>> 23) == 0) {
            this.first = false;
        } else {
            this.first = true;
        }

        this.skip = (val & 0xf0000000) >>> 28;
        // The burst id is bits 22–27 of word 3 and the serial is bits 0–21.
        this.burstId = (val & 0x3f << 22) >>> 22;
        this.serial = val & 0x3fffff;
        this.userId = 0;
        // The user id is split: bits 12–31 of word 0 give its low 20 bits, and bits 16–22 of word
        // 1 give bits 20–26.
        this.userId = data_0 & ~0xfff;
        int userId2 = this.userId >>> 12;

        userId2 = (data_1 & 0x7f << 16) << 4 | userId2;
        this.userId = userId2;

        // The length counts the 16 header bytes; a negative or oversized payload length throws
        // BufferUnderflowException.
        final int payloadLength = length - 16;
        if (payloadLength < 0 || payloadLength > reader.buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        this.payload = new byte[payloadLength];
        reader.readBytes(this.payload);

        // The trailer is read as an unsigned 16-bit value only when at least 2 bytes remain.
        if (reader.buffer.remaining() > 1) {
            trailer = reader.buffer.getShort() & 0xffff;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{ userId: ").append(this.userId);
        builder.append(", sync: ").append(super.getHeader());
        builder.append(", serial: ").append(this.serial);
        builder.append(", eob: ").append(this.eob);
        builder.append(", skip: ").append(this.skip);
        builder.append(", burstId: ").append(this.burstId);
        builder.append('}');

        return builder.toString();
    }
}
