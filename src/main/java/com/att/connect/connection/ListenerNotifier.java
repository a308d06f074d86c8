/*
 * Gives a newly added listener one callback that matches the manager's state at the moment it runs
 * on the executor.
 */
package com.att.connect.connection;

/**
 * Notifies a newly added listener of the current connection state.
 */
final class ListenerNotifier implements Runnable {
  final ConnectionManager manager;
  final ConnectionListener listener;

  ListenerNotifier(ConnectionManager manager, ConnectionListener listener) {
    this.manager = manager;
    this.listener = listener;
  }

  @Override
  public final void run() {
    // Connected means the transport is the current sender.
    if (manager.isConnected()) {
      listener.onConnected(manager.serverTime);
    } else {
      listener.onDisconnected();
    }
  }
}
