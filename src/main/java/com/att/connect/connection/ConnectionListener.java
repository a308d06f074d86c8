package com.att.connect.connection;

/**
 * Listens for the connection events.
 */
public interface ConnectionListener {
  void onDisconnected();

  void onConnected(int serverTime);
}
