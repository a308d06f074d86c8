/*
 * Wraps a heartbeat task's fixed bytes as a packet whose size is a clock value: milliseconds since
 * the sender started plus the server offset.
 */
package com.att.connect.connection;

import android.os.SystemClock;

import com.att.bandwidth.Packet;

/**
 * Represents a Heartbeat packet.
 */
final class HeartbeatMessage implements Packet {
  final SendThread.HeartbeatTask task;

  HeartbeatMessage(SendThread.HeartbeatTask task) {
    this.task = task;
  }

  @Override
  public final int getSize() {
    // Computed on each call, e.g. 2500 ms after start with offset 100 gives 2600.
    return (int) (SystemClock.elapsedRealtime() - task.outer.startTime + task.outer.serverOffset);
  }

  @Override
  public final byte[] getHeader2() {
    return task.payload;
  }

  @Override
  public final byte[] getPayload() {
    return task.payload;
  }
}
