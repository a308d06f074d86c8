/*
 * Turns bytes from a ByteBuffer into one Message2 per call. It inspects the two header words,
 * picks a concrete message from the opcode or falls back to an UnknownMessage, and checks the
 * lengths. It then lets the message read itself and skips the alignment padding. A null result
 * means the buffer does not yet hold a whole message, and every null return happens before
 * setPosition moves the reader.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.conference.client.core.video.protocol.errors.StreamException;
import com.att.conference.protocol.types.OpCode;
import java.nio.ByteBuffer;

public final class MessageDecoder
{
    public final Message2 decode(final ByteBuffer buffer)
    {
        // Both header words, opcode and length, must be present before anything is inspected.
        if (buffer.remaining() < 8)
        {
            return null;
        }

        Message2 message = null;

        // Header words are read at offsets from the current position; the position moves past the
        // header only later, through setPosition.
        BufferReader bufReader = new BufferReader(buffer, this);
        int bufPosition = bufReader.buffer.position();
        int operationCode = bufReader.readInt(bufReader.buffer.position());
        int length;

        if (isExtendedHeader(bufReader))
        {
            operationCode &= (1 << 5) - 1;  // Keep only the low five bits.
        }

        if (isExtendedHeader(bufReader))
        {
            // With an extended header the length is the low 16 bits, in bytes, e.g. second word
            // 0x40000014 gives 20.
            length = bufReader.readInt(bufReader.buffer.position() + 4) & 0xFFFF;
        }
        else
        {
            // With a plain header the word counts 4-byte units, so 5 gives a length of 20 bytes.
            length = bufReader.readInt(bufReader.buffer.position() + 4) << 2;
        }

        OpCode opCode = OpCode.fromCode(operationCode);
        if (length < 8)
        {
            throw new StreamException("invalid message length: " + length);
        }
        // Rounds up to a multiple of 4, e.g. length 18 gives pad 2 and paddedLength 20.
        int pad = length % 4;
        int paddedLength = length;
        if (pad > 0)
        {
            paddedLength += 4 - pad;
        }
        if (opCode == null)
        {
            message = new UnknownMessage();
        }
        else
        {
            message = OpCode.createMessage(opCode);
        }
        int hSize = message.getHeaderSize();
        if (buffer.remaining() < hSize)
        {
            return null;
        }
        if (length > 1280)
        {
            throw new StreamException("message length: " + length + " is greater than max length: 1280");
        }
        // There are too few bytes for the padded message, so null is returned and the caller can
        // retry once more data arrives.
        if (paddedLength > buffer.remaining())
        {
            return null;
        }

        // Only a 12-byte header carries a third word; an 8-byte header leaves the header value at
        // 0.
        int header = (message.getHeaderSize() == 12) ? bufReader.readInt(bufReader.buffer.position() + 8) : 0;

        // setLength runs first because UnknownMessage allocates its header2 array there, before
        // the raw header is copied into it.
        message.setLength(length);
        message.setHeader(header);
        bufReader.setPosition(bufReader.buffer.position() + hSize);

        if (message.getClass() == UnknownMessage.class)
        {
            UnknownMessage unkMessage = (UnknownMessage) message;
            byte[] header2;
            int totalLength = length;
            int idx = bufReader.buffer.position();
            ByteBuffer buf = bufReader.buffer;
            // Copies back the header bytes just skipped: 8 when the whole message is 8 bytes,
            // otherwise 12. previewLength then tells decodeBody where the body starts in header2.
            int len = (totalLength == 8) ? 8 : 12;
            if (len == 8)
            {
                header2 = new byte[8];
                header2[0] = buf.get(idx - 8);
                header2[1] = buf.get(idx - 7);
                header2[2] = buf.get(idx - 6);
                header2[3] = buf.get(idx - 5);
                header2[4] = buf.get(idx - 4);
                header2[5] = buf.get(idx - 3);
                header2[6] = buf.get(idx - 2);
                header2[7] = buf.get(idx - 1);
            }
            else
            {
                header2 = new byte[12];
                header2[0] = buf.get(idx - 12);
                header2[1] = buf.get(idx - 11);
                header2[2] = buf.get(idx - 10);
                header2[3] = buf.get(idx - 9);
                header2[4] = buf.get(idx - 8);
                header2[5] = buf.get(idx - 7);
                header2[6] = buf.get(idx - 6);
                header2[7] = buf.get(idx - 5);
                header2[8] = buf.get(idx - 4);
                header2[9] = buf.get(idx - 3);
                header2[10] = buf.get(idx - 2);
                header2[11] = buf.get(idx - 1);
            }
            unkMessage.previewLength = header2.length;
            // header2 was sized to length, which can be below 12, e.g. 10, so it is enlarged to
            // fit the copy.
            if (unkMessage.header2.length < header2.length)
            {
                unkMessage.header2 = new byte[header2.length];
            }
            System.arraycopy(header2, 0, unkMessage.header2, 0, header2.length);
        }

       message.read(bufReader);

        // This counts from the start position, so the header is included, e.g. 18 bytes consumed
        // against paddedLength 20 skips 2.
        int actual_read = bufReader.buffer.position() - bufPosition;

        // Skip any padding up to the 4-byte aligned message length.
        if (actual_read < paddedLength)
        {
            int newPos = bufReader.buffer.position() + (paddedLength - actual_read);
            bufReader.setPosition(newPos);
        }
        return message;
    }

    private static boolean isExtendedHeader(final BufferReader fromBreader)
    {
        int first = fromBreader.readInt(fromBreader.buffer.position() + 4);
        return (first & (1 << 30)) != 0; // Check if the extended header bit is set.
    }
}
