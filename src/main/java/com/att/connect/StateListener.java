/*
 * Callback contract with four connection phase methods: connecting, connected, disconnecting and
 * disconnected.
 */
package com.att.connect;

public interface StateListener {
    public void onConnecting();
    public void onConnected();
    public void onDisconnecting();
    public void onDisconnected();
}
