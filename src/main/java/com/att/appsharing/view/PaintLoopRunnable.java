/*
 * Body of the paint loop thread: it takes commands from PaintLoop's queue one at a time and
 * executes them in order on this thread.
 */
package com.att.appsharing.view;

final class PaintLoopRunnable implements Runnable {

    final PaintLoop paintLoop;

    PaintLoopRunnable(PaintLoop paintLoop) {
        this.paintLoop = paintLoop;
    }

    @Override
    public final void run() {
        final PaintLoop loop = paintLoop;
        // Runs queued commands until one fails or the thread is interrupted.
        try {
            PaintLoop.PaintCommand command;
            do {
                // Checked before each take, so an interrupt set while a command was running ends
                // the loop without waiting for another command.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                try {
                    command = loop.queue.take();
                } catch (InterruptedException e1) {
                    Object[] args = new Object[1];
                    args[0] = Thread.currentThread().getName();
                    return;
                }
            } while (command.execute());
        } finally {
            // The finally block runs on every exit path, so commands still queued are dropped and
            // the stop callback always runs; once a Painter has installed PainterCallback, that
            // releases the decoder and the frame.
            loop.queue.clear();
            loop.callback.onStop();
        }
    }
}
