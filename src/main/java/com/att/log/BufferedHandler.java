/*
 * Double-buffers log records for a target Handler. publish fills the active 200-slot array, and
 * when it is full the arrays swap and the filled one goes to a single write thread that publishes
 * it and flushes the target. A timer swaps every minute, flushNow swaps and waits for that write,
 * and close stops the timer, drains what is left and closes the target.
 */
package com.att.log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

public class BufferedHandler extends Handler {

    final int capacity = 200;
    final Handler target;
    private LogRecord[] primaryBuffer;
    private LogRecord[] secondaryBuffer;
    private LogRecord[] activeBuffer;
    private int count;
    private ScheduledExecutorService flushScheduler;
    private ExecutorService flushExecutor;
    private Future<?> primaryFlushFuture;
    private Future<?> secondaryFlushFuture;

    public BufferedHandler(Handler targetHandler, Formatter formatter) {
        target = targetHandler;
        primaryBuffer = new LogRecord[capacity];
        secondaryBuffer = new LogRecord[capacity];
        activeBuffer = primaryBuffer;
        setLevel(Level.ALL);
        setFormatter(formatter);
        flushExecutor = Executors.newSingleThreadExecutor();
        primaryFlushFuture = new CompletedFuture(this);
        secondaryFlushFuture = primaryFlushFuture;
        flushScheduler = Executors.newSingleThreadScheduledExecutor();
        flushScheduler.scheduleAtFixedRate(new FlushTask(this), 1, 1, TimeUnit.MINUTES);
    }

    @Override
    public synchronized void publish(LogRecord record) {
        // A full buffer is swapped first, so record 201 goes to index 0 of the other array.
        if (count >= capacity) {
            swapBuffers();
        }
        activeBuffer[count++] = record;
    }

    /**
     * Runs only under the handler's lock, from publish, flushNow or periodicSwap. Swapping with
     * count 0 still submits the empty array; PublishTask then stops at the first null and only
     * flushes the target.
     */
    private Future<?> swapBuffers() {
        count = 0;
        Future<?> future;
        if (activeBuffer == primaryBuffer) {
            // The array about to become active may still be with the write thread, so the swap
            // waits for that write before reusing the array.
            awaitFuture(secondaryFlushFuture);
            activeBuffer = secondaryBuffer;
            primaryFlushFuture = submitFlush(primaryBuffer);
            future = primaryFlushFuture;
        } else {
            awaitFuture(primaryFlushFuture);
            activeBuffer = primaryBuffer;
            secondaryFlushFuture = submitFlush(secondaryBuffer);
            future = secondaryFlushFuture;
        }
        return future;
    }

    private static void awaitFuture(Future<?> future) {
        try {
            future.get();
        } catch (Exception ignore) {
        }
    }

    public final synchronized void flushNow() {
        awaitFuture(swapBuffers());
    }

    public final synchronized void periodicSwap() {
        swapBuffers();
    }

    @Override
    public void flush() {
        target.flush();
    }

    @Override
    public void close() {
        LogManager.getLogManager().checkAccess();
        // The timer stops first so no periodic swap runs during the final drain; flushNow then
        // writes what is left before the executor and target close.
        flushScheduler.shutdownNow();
        flushNow();
        flushExecutor.shutdown();
        target.close();
    }

    private Future<?> submitFlush(LogRecord[] toFlush) {
        PublishTask task = new PublishTask(this, toFlush);
        return flushExecutor.submit(task);
    }
}
