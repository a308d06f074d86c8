/*
 * Connection state callbacks, each delivered by one of the Runnable classes in this package.
 */
package com.att.connect.services;

public interface ConnectStateListener {
  void onReady();
  void onActiveChanged(boolean active);
  void onConnected();
  void onConnecting();
  void onClosed();
  void onRefresh();
}
