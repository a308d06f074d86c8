package com.att.connect.connection;

/**
 * A {@link Runnable} that notifies all connection event listeners that the transport is disconnected.
 */
final class DisconnectedNotifier implements Runnable {
  final ConnectionManager.ConnectionEvents owner;

  DisconnectedNotifier(ConnectionManager.ConnectionEvents owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    for (ConnectionListener l : owner.outer.listeners) {
      l.onDisconnected();
    }
  }
}
