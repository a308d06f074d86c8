/*
 * Run each minute by BufferedHandler's scheduler to swap buffers without waiting for the write.
 */
package com.att.log;

final class FlushTask implements Runnable {

    final BufferedHandler owner;

    FlushTask(BufferedHandler handler) {
        owner = handler;
    }

    @Override
    public final void run() {
        owner.periodicSwap();
    }
}
