package com.att.connect.connection;

import com.att.util.log.Logger;

/**
 * A {@link Runnable} that {@linkplain Thread#interrupt() interrupts} and then {@linkplain Thread#join() joins} a thread.
 */
final class ThreadJoiner implements Runnable {
  final Thread thread;

  ThreadJoiner(Thread thread) {
    this.thread = thread;
  }

  @Override
  public final void run() {
    thread.interrupt();
    try {
      thread.join();
    } catch (InterruptedException e) {
      thread.interrupt();
      Logger.warn("InterruptedException: " + e.getCause());
      Thread.currentThread().interrupt();
    }
  }
}
