/*
 * Main-thread task posted by PainterCommand when no frame exists; it calls onIdle on that
 * command's single listener.
 */
package com.att.appsharing.view;

final class StopPainterTask implements Runnable {

    final Painter.PainterCommand stopCommand;

    StopPainterTask(Painter.PainterCommand stopCommand) {
        this.stopCommand = stopCommand;
    }

    @Override
    public final void run() {
        stopCommand.listener.onIdle();
    }
}
