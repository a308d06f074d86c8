/*
 * Creates the transport threads for the encoder's executor, each named encoding_transport and
 * given a handler that logs uncaught exceptions.
 */
package com.att.appsharing.codec;

import java.util.concurrent.ThreadFactory;

final class TransportThreadFactory implements ThreadFactory {
    final ModularEncoder factory;

    TransportThreadFactory(ModularEncoder factory) {
        this.factory = factory;
    }

    @Override
    public Thread newThread(Runnable r) {
        final Thread thread = new Thread(r, "encoding_transport");
        thread.setUncaughtExceptionHandler(new TransportExceptionHandler(this));
        return thread;
    }
}
