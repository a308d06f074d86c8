package com.att.appsharing.view;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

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

    /**
     * Runs the command on the loop thread and returns once it has run, or once the loop has ended
     * without running it. While the loop is not running the command runs on the calling thread.
     */
    public final void runAndWait(PaintCommand command) throws InterruptedException {
        if (!isRunning()) {
            command.execute();
            return;
        }
        final WaitCommand waitCommand = new WaitCommand(command);
        enqueue(waitCommand);
        while (!waitCommand.done.await(100, TimeUnit.MILLISECONDS) && isRunning()) {
            // The loop clears its queue when it ends, so a command still queued then never runs.
        }
    }

    /**
     * Wraps a command so runAndWait can tell when the loop thread has run it.
     */
    private static final class WaitCommand implements PaintCommand {
        final PaintCommand command;
        final CountDownLatch done = new CountDownLatch(1);

        WaitCommand(PaintCommand command) {
            this.command = command;
        }

        @Override
        public boolean execute() {
            try {
                return command.execute();
            } finally {
                done.countDown();
            }
        }

        /**
         * A command that is not queued counts as done, so runAndWait does not wait for it.
         */
        @Override
        public boolean shouldRun(Queue<PaintCommand> queue) {
            final boolean run = command.shouldRun(queue);
            if (!run) {
                done.countDown();
            }
            return run;
        }
    }

    public final void enqueue(PaintCommand command) throws InterruptedException {
        // The command decides against the current queue whether it is worth adding. The queue is
        // unbounded, so put does not wait.
        if (command.shouldRun(this.queue)) {
            this.queue.put(command);
        }
    }
}
