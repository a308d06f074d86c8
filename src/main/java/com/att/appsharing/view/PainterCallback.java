/*
 * Runs when the paint loop thread exits: it stops the decoding thread and releases the decoder,
 * recycles the frame bitmap, then tells every listener onIdle on the main thread.
 */
package com.att.appsharing.view;

import com.att.appsharing.debug.MemoryDiagnostics;

final class PainterCallback implements PaintLoop.StopCallback {

    final Painter painter;

    PainterCallback(Painter painter) {
        this.painter = painter;
    }

    @Override
    public final void onStop() {
        // Decoding stops before the bitmap is recycled, so the decoder is released before the
        // frame goes away.
        painter.frameDecoder.stop();
        painter.recycleFrame();
        MemoryDiagnostics.logMemory();
        Object[] args = new Object[1];
        args[0] = painter.listeners.size();
        painter.handler.post(new StopNotifier(painter));
    }
}
