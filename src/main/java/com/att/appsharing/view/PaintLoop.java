package com.att.appsharing.view;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Runs queued commands on one thread. A command returning false ends the loop.
 */
public final class PaintLoop {

    StopCallback callback = StopCallback.NO_OP;
    private final String name;
    final BlockingQueue<PaintCommand> queue;
    private final Runnable loop ;
    private Thread thread;

    public interface PaintCommand {
        boolean execute();

        boolean shouldRun(Queue<PaintCommand> queue);
    }

    public interface StopCallback {
        void onStop();

        StopCallback NO_OP = new NoOpStopCallback();
    }

    public PaintLoop(String name) {
        this.name = name;
        this.loop = new PaintLoopRunnable(this);
        this.queue = new LinkedBlockingDeque<PaintCommand>();
    }

    /**
     * Blocks until the loop thread has finished, including its stop callback.
     */
    public final synchronized void stop() throws InterruptedException {
        if (this.thread != null) {
            Object[] args = new Object[1];
            args[0] = this.thread.getName();
            this.thread.interrupt();
            this.thread.join();
        }
    }

    public final synchronized void start(){
        if (!isRunning()) {
            // Drops commands left over from an earlier run.
            this.queue.clear();
            this.thread = new Thread(loop, name);
            this.thread.start();
        }
    }

    public final boolean isRunning() {
        return this.thread != null && this.thread.isAlive();
    }

    public final void enqueue(PaintCommand command) throws InterruptedException {
        // The command decides against the current queue whether it is worth adding. The queue is
        // unbounded, so put does not wait.
        if (command.shouldRun(this.queue)) {
            this.queue.put(command);
        }
    }
}
