/*
 * Defines OP_VIDEO_AS_DATA, taking all encoding and decoding from VideoDataMessage.
 */
package com.att.conference.video.protocol;

import com.att.conference.protocol.types.OpCode;

public final class VideoAsData
extends VideoDataMessage
{
    public VideoAsData()
    {
        super(OpCode.OP_VIDEO_AS_DATA);
    }
}
