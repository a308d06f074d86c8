/*
 * Main-thread task posted by notifyListeners that calls onDown on each registered
 * SessionModeListener; the copy-on-write set tolerates listeners changing during the loop.
 */
package com.att.appsharing.view;

import com.att.appsharing.control.SessionModeListener;

final class StartNotifier implements Runnable {

    final Painter painter;

    StartNotifier(Painter painter) {
        this.painter = painter;
    }

    @Override
    public final void run() {
        for (SessionModeListener contextCallback : painter.listeners) {
            contextCallback.onDown();
        }
    }
}
