package com.att.android.utils.eventloop;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * This class is a queue or pipe that allows processing of a function, member, or method from this queue. This queue can run in 
 * the same thread that created the instance (see isSeparatedThread) or a separate thread created by and managed by this class.
 * Useful if you need to perform an operation that might take a significant amount of time.
 * It uses the Looper/Handler mechanism to perform the operation.
 */
public class EventLoop {

    /**
     * The message type used by the internal Handler instance.
     */
    private static final int SEND_EVENT = 0;

    /**
     * Indicates whether the event loop is in a separted thread or not.
     */
    private boolean isSepareated = true;
    /**
     * Written by the loop thread, and read by the threads calling start() and stop().
     */
    volatile boolean isRun = false;
    private Handler eventHandler = null;

    /*============================================================================================
     *                                                                                    Methods 
     *============================================================================================*/

    /**
     * @brief Constructs a new EventLoop instance and indicates whether to run in a separate thread.
     * @param isSepareated indicates whether to run in a separate thread (that is managed by this class).
     */
    public EventLoop(boolean isSepareated) {
        this.isSepareated = isSepareated;
    }

    /**
     * @brief EventLoop constructor that creates the instance with default settings.
     */
    public EventLoop() {
        this(true);
    }

    /**
     * @brief Returns true if the event loop is in a separtate thread, or false otherwise.
     * @return true if the event loop is in a separtate thread, or false otherwise.
     */
    public final boolean isSepareated() {
        return isSepareated;
    }

    /**
     * @brief Returns true if the event loop is running/started, or false otherwise.
     * @return Returns true if the event loop is running/started, or false otherwise.
     */
    public final boolean isRun() {
        return isRun;
    }

    /**
     * @brief Sends an event to the loop.  The loops message processor will invoke the call once it is read from the queue.
     * @param event The Event to send to the pipe/queue.
     */
    public void sendEvent(Event event) {
        // Requires a successful start(); eventHandler is null before start and after stop.
        eventHandler.sendMessage(Message.obtain(eventHandler, SEND_EVENT, event));
    }

    /**
     * @brief This method will schedule the event to the loop to be processed after the specified delay.
     * @param event The Event to schedule for processing in the Looper processor.
     * @param delay The number of milliseconds to wait before handling the event in the separate thread.
     */
    public void sendEvent(Event event, long delay) {
        // delay is counted in milliseconds from now, as Handler.sendMessageDelayed does.
        eventHandler.sendMessageDelayed(Message.obtain(eventHandler, SEND_EVENT, event), delay);
    }

    /**
     * @brief This method starts the processing loop.
     * @return Returns true if the loop has processing has been started.
     */
    public final boolean start() {
        synchronized (this) {
            if (!isRun())
                try {
                    if (isSepareated()) {
                        new Thread() {
                            @Override
                            public void run() {
                                // Looper.prepare must come before createHandler so that the
                                // Handler binds to this thread's Looper.
                                Looper.prepare();
                                createHandler();
                                // Set only after the handler exists, so the waiting caller never
                                // sees a running loop without a handler.
                                isRun = true;
                                Looper.loop();
                                // loop() returns only after its Looper quits, which stop()
                                // triggers.
                                isRun = false;
                            }
                        }.start();
                        // Waits at most 2000 × 10 ms = 20 s for the loop thread. If it has not
                        // started by then, start() returns false.
                        for (int i = 0; !isRun && i < 2000; i++)
                            Thread.sleep(10);
                    } else {
                        // In this mode the handler binds to the caller's Looper, so the calling
                        // thread must already have one.
                        createHandler();
                        isRun = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            return isRun();
        }
    }

    /**
     * @brief Creates the internal Handler instance used to process messages in the thread.
     */
    final void createHandler() {
        // The Handler binds to the current thread's Looper. Each message carries one Event,
        // invoked on that thread.
        eventHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    Event cmd = (Event) msg.obj;
                    cmd.invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * @brief Stops the event processing loop.
     * @return Returns true if successful.
     */
    public final boolean stop() {
        boolean result = false;

        try {
            synchronized (this) {

                if (isRun()) {
                    if (isSepareated()) {
                        // quit stops the loop without handling pending messages, including delayed
                        // events not yet due.
                        Looper looper = eventHandler.getLooper();
                        looper.quit();
                        // Same 20 s bound as start(); the result is false if the thread has not
                        // left loop() by then. An event running on the loop thread itself cannot
                        // wait for that: its loop ends when the event returns.
                        for (int i = 0; isRun && i < 2000 && Looper.myLooper() != looper; i++)
                            Thread.sleep(10);
                    } else {
                        isRun = false;
                    }
                    eventHandler = null;
                }

                result = !isRun();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
