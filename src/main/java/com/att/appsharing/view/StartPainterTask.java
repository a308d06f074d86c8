/*
 * Main-thread task posted by PainterCommand when a frame exists; it calls onDown on that command's
 * single listener.
 */
package com.att.appsharing.view;

final class StartPainterTask implements Runnable {

    final Painter.PainterCommand startCommand;

    StartPainterTask(Painter.PainterCommand startCommand) {
        this.startCommand = startCommand;
    }

    @Override
    public final void run() {
        startCommand.listener.onDown();
    }
}
