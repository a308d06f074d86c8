/*
 * Media start, stop and state callbacks, each invoked by its own Runnable in this package.
 */
package com.att.connect.services;

public interface MediaEventListener {
  void onStarted();
  void onStateChanged(int state);
  void onStopped();
}
