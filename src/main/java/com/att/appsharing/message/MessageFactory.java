/*
 * Builds messages for the sharing pipeline: frame, new mouse, mouse id and mouse update messages
 * are created anew on each call, while invalidate, blit and reset-decoder messages carry no data
 * and are handed out as shared single instances.
 */
package com.att.appsharing.message;

import com.att.appsharing.control.MouseData;

public final class MessageFactory {
    /**
     * These hold no fields, so one object per kind can serve every caller without copying.
     */
    private static final Message2 INVALIDATE_MSG = new InvalidateMessage();
    private static final Message2 BLT_MSG = new BltMessage();
    private static final Message2 RESET_DECODER_MSG = new ResetDecoderMessage();

    public static Message2 ofFrame(final byte[] data) {
        return new FrameMessage(data);
    }

    public static Message2 ofNewMouse(final MouseData data) {
        return new NewMouseMessage(data);
    }

    public static Message2 ofMouseId() {
        return new MouseIdMessage();
    }

    public static Message2 ofUpdateMouse(final short x,
            final short y) {
        return new UpdateMouseMessage(x, y);
    }

    public static Message2 getInvalidate() {
        return INVALIDATE_MSG;
    }

    public static Message2 getBlt() {
        return BLT_MSG;
    }

    public static Message2 getResetDecoder() {
        return RESET_DECODER_MSG;
    }
}
