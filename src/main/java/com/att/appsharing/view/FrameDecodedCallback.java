/*
 * Callback run on the decoding thread after each frame is decoded; it asks the owning painter to
 * queue a blit that copies the decoded picture into the frame bitmap.
 */
package com.att.appsharing.view;

import com.att.appsharing.message.MessageFactory;

final class FrameDecodedCallback implements FrameDecoder.DecodeCallback {

    final Painter.CommandSet.FrameCommand frameCommand;

    FrameDecodedCallback(Painter.CommandSet.FrameCommand frameCommand) {
        this.frameCommand = frameCommand;
    }

    @Override
    public final boolean onDecoded() {
        try {
            frameCommand.painter.handleMessage(MessageFactory.getBlt());
            return true;
        } catch (InterruptedException e) {
            // Returning false on interruption ends the decoding loop in DecodeRunnable.
            return false;
        }
    }
}
