/*
 * Reassembles application-sharing frames and forwards control events from a little-endian byte
 * stream. onData decodes one message at a time with the MessageDecoder, and the type of each
 * message picks a callback on the AppSharingListener. Frame chunks are appended to a single
 * growable FrameBuffer that persists across onData calls, so one frame may span several calls. The
 * frame is delivered when a chunk marked lastPiece arrives, and the buffer is cleared on start,
 * end and slow-stream messages. Mouse and cursor payloads first go through
 * ApplicationSharing.receive and are dropped when it returns null.
 */
package com.att.appsharing;

import com.att.conference.video.protocol.ApplicationSharingInit;
import com.att.conference.video.protocol.CurrentCursorMsg;
import com.att.conference.video.protocol.Message2;
import com.att.conference.video.protocol.MessageDecoder;
import com.att.conference.video.protocol.MessageHeader;
import com.att.conference.video.protocol.ModularAsFrameMessage;
import com.att.conference.video.protocol.MouseCursorMsg;
import com.att.conference.video.protocol.MouseMsg;
import com.att.conference.video.protocol.NewCursorMsg;
import com.att.conference.video.protocol.SharingFrameHeader;
import com.att.conference.video.protocol.SlowStreamMsg;
import com.att.connect.connection.DataListener;
import com.att.connect.services.AppSharingListener;
import com.att.log.Logger2;
import com.att.sharedcppcode.ApplicationSharing;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class FrameReceiver implements DataListener {
    /**
     * Holds the frame in progress; its length survives between onData calls, so the chunks of one
     * frame may arrive in separate calls.
     */
    private final FrameBuffer          frameBuffer     = new FrameBuffer();
    private final ApplicationSharingInit decoder       = new ApplicationSharingInit();
    private final MessageDecoder       opReader        = new MessageDecoder();
    private final AppSharingListener   callback;
    /**
     * True when the next frame chunk begins a new frame: the first chunk clears it, and a last
     * chunk or a start or end message sets it again.
     */
    private       boolean              awaitingStart   = true;
    public        boolean              enabled         = true;

    private static final class FrameBuffer {
        /**
         * Initial size of 20480 bytes; the array grows on demand and is never shrunk.
         */
        private final int    capacity = 1024 * 20;
        volatile      byte[] data     = new byte[capacity];             // frame buffer
        int                  length   = 0;                              // buffer content length
    }

    public FrameReceiver(AppSharingListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onData(byte[] data, int limit) {
        if (limit <= 0) {
            return;
        }
        int remaining = limit;
        final ByteBuffer in = ByteBuffer.wrap(data, 0, limit);
        // Message fields are read little-endian, and the wrap bounds reading to the first limit
        // bytes of data.
        in.order(ByteOrder.LITTLE_ENDIAN);
        boolean interrupted = Thread.currentThread().isInterrupted();
        // Decodes message after message until the bytes run out; an interrupt is checked between
        // messages and ends the call, discarding any bytes not yet decoded.
        while (!interrupted && remaining > 0 && remaining <= limit) {
            final Message2 message = opReader.decode(in);
            remaining = in.remaining();
            switch (message.getType()) {
                case OP_AS_START:
                    callback.onStart();
                    awaitingStart = true;
                    frameBuffer.length = 0;
                    break;
                case OP_AS_END:
                    callback.onStop();
                    awaitingStart = true;
                    frameBuffer.length = 0;
                    break;
                case OP_MODULAR_AS_FRAME:
                    final ModularAsFrameMessage frameMsg = (ModularAsFrameMessage) message;
                    if (awaitingStart) {
                        new StringBuilder("AS message=").append(frameMsg);
                        awaitingStart = false;
                    } else if (frameMsg.lastPiece) {
                        awaitingStart = true;
                        new StringBuilder("AS message=").append(frameMsg);
                    }
                    final byte[] dataBuffer = frameMsg.dataBuffer;
                    final int bufferLength = frameMsg.bufferLength;
                    final boolean lastChunk = frameMsg.lastPiece;
                    final FrameBuffer fb = frameBuffer;
                    // Rejects a missing payload, a length outside the payload array, or one that
                    // would push the accumulated length past Integer.MAX_VALUE - 1, which keeps
                    // requiredLength + 1 from overflowing; the bad chunk is skipped but the
                    // partial frame is kept.
                    if (dataBuffer == null || bufferLength < 0 || bufferLength > dataBuffer.length
                            || bufferLength > Integer.MAX_VALUE - 1 - fb.length) {
                        Logger2.d("invalid frame chunk length: " + bufferLength);
                        break;
                    }
                    final int requiredLength = fb.length + bufferLength;
                    // Grows when the chunk would fill the array, to double the size or just past
                    // the need, whichever is larger: a length of 20000 plus a 1000-byte chunk
                    // needs 21000, so a 20480 array becomes 40960.
                    if (requiredLength >= fb.data.length) {
                        fb.data = Arrays.copyOf(fb.data, Math.max(fb.data.length << 1, requiredLength + 1));
                    }
                    System.arraycopy(dataBuffer, 0, fb.data, fb.length, bufferLength);
                    fb.length += bufferLength;
                    if (lastChunk) {
                        // The listener receives the internal array itself, valid up to length; the
                        // next frame's chunks overwrite it from index 0, so data kept past this
                        // call must be copied.
                        callback.onFrameData(frameBuffer.data, frameBuffer.length);
                        frameBuffer.length = 0;
                    }
                    break;
                case OP_AS_MOUSE:
                    final byte[] mouseData = ((MouseCursorMsg) message).data;
                    final byte[] mouseMsg = ApplicationSharing.receive(mouseData, mouseData.length);
                    if (mouseMsg != null) {
                        final MouseMsg mouse = new MouseMsg(mouseMsg);
                        callback.onPointerMoved(mouse.x, mouse.y);
                    }
                    break;
                case OP_AS_NEW_CURSOR:
                    final byte[] cursorData = ((NewCursorMsg) message).data;
                    final byte[] cursorMsg = ApplicationSharing.receive(cursorData, cursorData.length);
                    if (cursorMsg != null) {
                        final SharingFrameHeader sh = new SharingFrameHeader(cursorMsg);
                        callback.onPlaceholderShown();
                    }
                    break;
                case OP_AS_CURRENT_CURSOR:
                    final byte[] curCursor = ((CurrentCursorMsg) message).data;
                    final byte[] curCursorMsg = ApplicationSharing.receive(curCursor, curCursor.length);
                    if (curCursorMsg != null) {
                        final MessageHeader ch = new MessageHeader(curCursorMsg);
                        callback.onFinished();
                    }
                    break;
                case OP_AS_SLOW_STREAM:
                    final SlowStreamMsg slowStream = (SlowStreamMsg) message;
                    // A slow-stream notice discards the partial frame before the remote id is
                    // reported.
                    frameBuffer.length = 0;
                    callback.onStatusChanged(slowStream.remoteId);
                    break;
                case OP_HEARTBEAT:
                    new StringBuilder("heartbeat received: ").append(message);
                    break;
                default:
                    // Unknown op codes are logged and skipped, and decoding continues with the
                    // next message.
                    Logger2.d("unprocessed op code: " + message.getType());
            }
            interrupted = Thread.currentThread().isInterrupted();
        }
    }
}
