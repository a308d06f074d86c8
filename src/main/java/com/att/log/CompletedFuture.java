package com.att.log;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A flush that has already finished: the starting value of both of a BufferedHandler's flush futures.
 */
final class CompletedFuture implements Future<Object> {

    private final BufferedHandler owner;

    CompletedFuture(BufferedHandler handler) {
        owner = handler;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Object get() {
        return owner;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) {
        return owner;
    }
}
