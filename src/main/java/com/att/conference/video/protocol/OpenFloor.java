/*
 * Carries a floor state as five 4-byte ints: a sender id, a speaker limit and three enum values
 * written by ordinal. decodeBody reads them back in the same order straight from the underlying
 * ByteBuffer.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class OpenFloor
extends AbstractMessage
{
    int                  senderId;              // 4 bytes
    int                  maxSpeakersAllowed;    // 4 bytes
    OpenFloorMode        mode;                  // 4 bytes
    WbRight              wbRight;               // 4 bytes
    OpenFloorReason      reason;                // 4 bytes

    public OpenFloor()
    {
        super(OpCode.OP_OPEN_FLOOR_MODE);
    }

    @Override
    protected final void encodeBody(final BufferWriter toBuffer)
    {
        toBuffer.writeInt(senderId);
        toBuffer.writeInt(maxSpeakersAllowed);
        // mode, wbRight and reason must be set before encoding, since ordinal() is called on each.
        toBuffer.writeInt(mode.ordinal());
        toBuffer.writeInt(wbRight.ordinal());
        toBuffer.writeInt(reason.ordinal());
    }

    @Override
    protected final void decodeBody(final BufferReader fromBuffer)
    {
        senderId = fromBuffer.buffer.getInt();
        maxSpeakersAllowed = fromBuffer.buffer.getInt();
        // A decoded int outside an enum's range throws ArrayIndexOutOfBoundsException, e.g. 3 for
        // OpenFloorMode, which has three constants.
        mode = OpenFloorMode.values()[fromBuffer.buffer.getInt()];
        wbRight = WbRight.values()[fromBuffer.buffer.getInt()];
        reason = OpenFloorReason.values()[fromBuffer.buffer.getInt()];
    }

    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{ senderId: ").append(senderId);
        sb.append(", maxSpeakersAllowed: ").append(maxSpeakersAllowed);
        sb.append(", mode: ").append(mode);
        sb.append(", wbRight: ").append(wbRight);
        sb.append(", reason: ").append(reason);
        sb.append(" }");
        return sb.toString();
    }

    /**
     * Constant order is the wire value, WB_ONE_PRTCPNT_CAN_DRAW being 0 and
     * WB_ALL_PRTCPNT_CAN_DRAW 1, so reordering the constants changes the protocol.
     */
    public enum WbRight
    {
        WB_ONE_PRTCPNT_CAN_DRAW,
        WB_ALL_PRTCPNT_CAN_DRAW
    }

    /**
     * Encoded by ordinal, so these constants must keep their order.
     */
    public enum OpenFloorReason
    {
        OF_REASON_ICC,
        OF_REASON_PRESENTER,
        OF_REASON_OLD_PX,
        OF_REASON_BOS
    }

    /**
     * Encoded by ordinal, so these constants must keep their order.
     */
    public enum OpenFloorMode
    {
        OF_NOT_ALLOWED,
        OF_ALLOWED_OFF,
        OF_ALLOWED_ON
    }
}
