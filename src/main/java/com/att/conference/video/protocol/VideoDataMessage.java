/*
 * Encodes and decodes a video payload framed by five 32-bit header words that pack the flags,
 * layer, media-type bits, byte length, user, serial number and fragment index. writeHeader emits
 * those words and encodeBody emits the padded payload, while writeLengthWords stays empty because
 * the length already travels in the second word. decodeBody expects the first three header words
 * to have been consumed already, so it reads them back by index before reading the last two.
 */
package com.att.conference.video.protocol;

import java.nio.BufferUnderflowException;

import com.att.conference.client.core.video.protocol.errors.StreamException;
import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public class VideoDataMessage extends AbstractMessage2 {

    public int userId = 0;
    private int mediaTypeBits = 0;
    public int fragmentIndex = 0;
    public int serialNumber = 0;
    public byte[] mediaPayload = null;
    public boolean isLast;
    public boolean isKeyFrame;                // True if the video data is key frame
    public boolean isSyncPoint;
    private boolean hasKeyFlag = true;
    public int layerId;                    // Layer Id

    protected VideoDataMessage(OpCode opCode) {
        super(opCode);
    }

    public VideoDataMessage() {
        super(OpCode.OP_VIDEO2_DATA);
    }

    @Override
    protected final void writeHeader(BufferWriter writer) {
        // The check uses getSize, so the buffer must hold the whole padded message before any word
        // is written.
        if (writer.buffer.remaining() < getSize())
                throw new StreamException("No space for message");

        if (mediaPayload != null) {
            int[] ids = {0, 0, 0, 0, 0};
            // First word: bit 8 set, the inherited type code in the low bits, isLast at bit 5,
            // isKeyFrame at bit 6, isSyncPoint at bit 7, layerId from bit 16 and hasKeyFlag at bit
            // 24.
            ids[0] |= 0x100;
            ids[0] |= type.code;
            ids[0] |= (hasKeyFlag? 1 : 0) << 24;
            ids[0] |= (isLast? 1 : 0) << 5;
            ids[0] |= layerId << 16;
            ids[0] |= (isKeyFrame? 1 : 0) << 6;
            ids[0] |= (isSyncPoint? 1 : 0) << 7;
            ids[1] |= 0x40000000;
            ids[1] |= 0x80000000;
            // mediaTypeBits fill bits 24-29, the top two bits are always set, and the low bits
            // hold the unpadded size (the reader skips the padding, as for SoundDataMsg).
            ids[1] |= (mediaTypeBits & 0x3F) << 24;
            ids[1] |= 	5*4 + mediaPayload.length;
            ids[2] |= 	getHeader();
            ids[3] |= 	userId;
            // The serial keeps its low 24 bits above the fragment index; for example, serial
            // 0x123456 and fragment 3 give 0x12345603.
            ids[4] |= 	(serialNumber & 0xFFFFFF) << 8;
            ids[4] |= 	fragmentIndex;

            writer.writeInt(ids[0]);
            writer.writeInt(ids[1]);
            writer.writeInt(ids[2]);
            writer.writeInt(ids[3]);
            writer.writeInt(ids[4]);
        }
    }

    @Override
    protected final void encodeBody(BufferWriter writer) {
        writer.writeBytes(mediaPayload);

        // Pads header plus payload to a 4-byte boundary by moving the position: a 10-byte payload
        // gives (4 - 30 % 4) % 4 = 2, for 32 bytes in all, which matches getSize.
        int padding = (4 - (mediaPayload.length + 5 * 4) % 4) % 4;
        if (padding>0) {
            writer.setPosition(padding + writer.buffer.position());
        }
    }

    @Override
    protected final void writeLengthWords(BufferWriter writer, int sizeBeforeBody) {
        // nothing here
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        int[] ids = {0, 0, 0, 0, 0};
        // The first three words are read at indexes 12, 8 and 4 bytes behind the current position,
        // and the last two with relative getInt calls.
        ids[0] = reader.readInt(reader.buffer.position() - 12);
        ids[1] = reader.readInt(reader.buffer.position() - 8);
        ids[2] = reader.readInt(reader.buffer.position() - 4);
        ids[3] = reader.buffer.getInt();
        ids[4] = reader.buffer.getInt();

        this.isLast =        (ids[0] & 0x20) >>> 5 == 0? false : true;
        this.isKeyFrame =    (ids[0] & 0x40) >>> 6 == 1? true : false;
        this.isSyncPoint =    (ids[0] & 0x80) >>> 7 == 1? true : false;
        this.hasKeyFlag =    (ids[0] & 0x1000000) >>> 24 == 1? true : false;
        // Decoding takes the layer from bits 16-23, the media-type bits from bits 24-29, the
        // fragment from the low 8 bits and the serial from the upper 24.
        this.layerId =        (ids[0] >>> 16) & 0xFF;
        this.mediaTypeBits =(ids[1] & 0x3F000000) >>> 24;
        this.fragmentIndex =ids[4] & 0xFF;
        this.serialNumber = (ids[4] & 0xFFFFFF00) >>> 8;
        this.userId =        ids[3];

        int payloadSize = length - 5*4;
        // A length below 20, or one past the remaining bytes, throws before the allocation, so no
        // negative or oversized array is created.
        if (payloadSize < 0 || payloadSize > reader.buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        mediaPayload = new byte[payloadSize];
        reader.readBytes(mediaPayload);

    }


    // Header (20 bytes) plus payload, padded to a multiple of 4
    private int getSize() {
        int padding = (4 - (5*4 + mediaPayload.length) % 4) % 4;
        return 5*4 + mediaPayload.length + padding;
    }


    @Override
    public String toString() {
        return "IwpVideoMessage [m_nUserId=" + userId + ", nFrag=" + fragmentIndex + ", nSerial="
                + serialNumber + ", pMedia=" + ((mediaPayload==null)?0:mediaPayload.length) +
                ", bLast=" + isLast + ", bKeyFrame=" + isKeyFrame + ", sync=" + super.header + "]";
    }

    /**
     * True when assertions are disabled for this class as it is initialized.
     */
    public static final boolean assertionsOff = !VideoDataMessage.class.desiredAssertionStatus();

}
