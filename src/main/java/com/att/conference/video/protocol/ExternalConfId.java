/*
 * Carries two strings, a conference id and a link name, as the body of an OP_SEND_EXTERNAL_CONF_ID
 * message. Both default to empty and are written and read in one fixed order.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class ExternalConfId
extends Message2
{
    private String atsConferenceId = "";
    private String atsLinkName = "";

    public ExternalConfId()
    {
        super(OpCode.OP_SEND_EXTERNAL_CONF_ID);
    }

    @Override
    protected final void encodeBody(final BufferWriter toBuffer)
    {
        // Decoding reads the strings in this same order, so swapping either side breaks the wire
        // layout.
        toBuffer.writeString(atsConferenceId);
        toBuffer.writeString(atsLinkName);
    }

    @Override
    protected final void decodeBody(final BufferReader fromBuffer)
    {
        atsConferenceId = fromBuffer.readString();
        atsLinkName = fromBuffer.readString();
    }

    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{ atsConferenceId: '").append(atsConferenceId).append('\'');
        sb.append(", atsLinkName: '").append(atsLinkName).append('\'');
        sb.append(" }");
        return sb.toString();
    }
}
