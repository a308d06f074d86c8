package com.att.connect.connection;

/**
 * A listener for incoming data.
 */
public interface DataListener {
  void onData(byte[] buffer, int size);
}
