/*
 * Logs through Logger2 any exception that escapes a transport thread, along with that thread.
 */
package com.att.appsharing.codec;

import com.att.log.Logger2;

final class TransportExceptionHandler implements Thread.UncaughtExceptionHandler {
    final TransportThreadFactory factory;

    TransportExceptionHandler(TransportThreadFactory factory) {
        this.factory = factory;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger2.d(e, "%s crashed", t);
    }
}
