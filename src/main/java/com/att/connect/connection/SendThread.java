/*
 * Drains a blocking packet queue onto a socket output stream on its own thread, while a scheduled
 * task enqueues a heartbeat when nothing has been enqueued for over ten seconds. Enqueue adds each
 * packet's header length to the channel's pending count. The run loop subtracts that length on
 * take, adds it to the record's sent total and writes the payload. The bandwidth getters read
 * these counters and the ends of the queue. The loop ends on interruption or a write failure, and
 * then the heartbeat is shut down.
 */
package com.att.connect.connection;

import android.os.SystemClock;

import com.att.bandwidth.BandwidthQuery;
import com.att.bandwidth.ChannelBuffer;
import com.att.bandwidth.ChannelRecord;
import com.att.bandwidth.Packet;
import com.att.bandwidth.StateListener;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Implements a thread-based mechanism to respond to transport send events from outside.
 */
final class SendThread extends Thread implements BandwidthQuery {
  private final ChannelRecord queue;
  private final OutputStream output;
  /**
   * Heartbeat packets add this to elapsed time, so their size tracks server-relative time.
   */
  final int serverOffset;
  final long startTime;

  SendThread(OutputStream output, int serverOffset) {
    this.queue = new ChannelRecord();
    this.serverOffset = serverOffset;
    startTime = SystemClock.elapsedRealtime();
    this.output = output;
  }

  @Override
  public final void run() {
    ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor(new HeartbeatThreadFactory());
    // lastActivity starts at zero, so the first check enqueues a heartbeat as soon as more than
    // ten seconds have passed since boot.
    heartbeat.scheduleWithFixedDelay(new HeartbeatTask(), 0, 10000, TimeUnit.MILLISECONDS);
    try {
      while (!isInterrupted()) {
        ChannelRecord record = this.queue;
        ChannelBuffer channel = record.buffer;
        // Blocks until a packet arrives; an interrupt throws InterruptedException and leaves the
        // loop.
        Packet buf = channel.packets.take();
        channel.count.addAndGet(-buf.getHeader2().length);
        // The state listener hears onIdle after each take that leaves the queue empty.
        if (channel.packets.isEmpty() && channel.listener != null) {
          channel.listener.onIdle();
        }
        // getSnapshot reports this sent total in header bytes; bytesWritten counts payload bytes
        // for getDuration.
        record.count += buf.getHeader2().length;
        byte[] data = buf.getPayload();
        output.write(data);
        bytesWritten += data.length;
      }
    } catch (IOException e) {
      Object[] logArgs = {e.getClass().getSimpleName(), e.getMessage(), e.getCause()};
    } catch (InterruptedException e) {
      Object[] logArgs = {e.getClass().getSimpleName(), e.getMessage(), e.getCause()};
    }
    List<Runnable> tasks = heartbeat.shutdownNow();
    Object[] logArgs = {tasks.size()};
  }

  private volatile long lastActivity;
  private long bytesWritten;

  /**
   * Returns the size of the newest queued packet minus the oldest, or 0 when the queue is empty;
   * for heartbeats sized 2000 and 12000 it gives 10000.
   */
  @Override
  public final int getBandwidth() {
    ChannelBuffer channel = queue.buffer;
    int span;
    if (channel.packets.size() == 0) {
      span = 0;
    } else {
      Packet first = channel.packets.peekFirst();
      Packet last = channel.packets.peekLast();
      if (first != null && last != null) {
        int firstSize = first.getSize();
        span = last.getSize() - firstSize;
      } else {
        span = 0;
      }
    }
    return span;
  }

  @Override
  public final int getAvailable() {
    return queue.buffer.count.get();
  }

  @Override
  public final int getSnapshot() {
    return queue.count;
  }

  @Override
  public final long getDuration() {
    return bytesWritten;
  }

  @Override
  public final int getSize() {
    Packet first = queue.buffer.packets.peekFirst();
    // -1 signals an empty queue.
    return first == null ? -1 : first.getSize();
  }

  @Override
  public final void setListener(StateListener listener) {
    queue.buffer.listener = listener;
  }

  public final void enqueue(Packet message) {
    ChannelBuffer channel = queue.buffer;
    try {
      // Counted before put, so getAvailable includes the packet once it is queued.
      channel.count.addAndGet(message.getHeader2().length);
      channel.packets.isEmpty();
      channel.packets.put(message);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    lastActivity = SystemClock.elapsedRealtime();
  }

  /**
   * Action to perform when Heartbeat task runs.
   */
  final class HeartbeatTask implements Runnable {
    final SendThread outer = SendThread.this;

    final byte[] payload = new com.att.conference.video.protocol.HeartbeatMessage().toBytes();

    /**
     * The same packet object is enqueued each time; its size is computed when read.
     */
    private final Packet message = new HeartbeatMessage(this);

    @Override
    public final void run() {
      // Any enqueue, heartbeats included, resets lastActivity and postpones the next heartbeat.
      if (SystemClock.elapsedRealtime() - lastActivity > 10000) {
        enqueue(message);
      }
    }
  }

  private final class HeartbeatThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(Runnable r) {
      return new Thread(r, getName() + "_heartbeat");
    }
  }
}
