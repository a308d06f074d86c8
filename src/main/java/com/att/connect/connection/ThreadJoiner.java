package com.att.connect.connection;

import com.att.log.Logger2;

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
      Logger2.warn("InterruptedException: " + e.getCause());
      Thread.currentThread().interrupt();
    }
  }
}
