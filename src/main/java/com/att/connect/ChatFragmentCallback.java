/*
 * Connection listener that refreshes the chat screen's audio button on the main thread when a
 * connection is made; disconnects change nothing.
 */
package com.att.connect;

import com.att.connect.connection.ConnectionListener;

final class ChatFragmentCallback implements ConnectionListener {
    final ChatFragment chatFragment;

    ChatFragmentCallback(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onConnected(int i) {
        chatFragment.refreshAudioButton();
    }

    @Override
    public void onDisconnected() {
    }
}
