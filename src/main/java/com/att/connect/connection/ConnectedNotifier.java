package com.att.connect.connection;

/**
 * A {@link Runnable} that notifies all connection event listeners that the transport is connected.
 */
final class ConnectedNotifier implements Runnable {
  final ConnectionManager.ConnectionEvents owner;

  ConnectedNotifier(ConnectionManager.ConnectionEvents owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    for (ConnectionListener l : owner.outer.listeners) {
      l.onConnected(owner.outer.serverTime);
    }
  }
}
