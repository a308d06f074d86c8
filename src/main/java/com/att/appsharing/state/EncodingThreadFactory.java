/*
 * Creates the encoding executor's threads, each named "encoding" so they can be told apart in
 * thread dumps.
 */
package com.att.appsharing.state;

import java.util.concurrent.ThreadFactory;

final class EncodingThreadFactory implements ThreadFactory {
    final AsStartedCanvas owner;

    EncodingThreadFactory(final AsStartedCanvas owner) {
        this.owner = owner;
    }

    @Override
    public final Thread newThread(final Runnable runnable) {
        return new Thread(runnable, "encoding");
    }
}
