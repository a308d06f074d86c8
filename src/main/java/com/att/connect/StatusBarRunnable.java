/*
 * Refreshes the chat status bar on the main thread, but only while the fragment is still added.
 */
package com.att.connect;

final class StatusBarRunnable implements Runnable {
    final ChatFragment chatFragment;

    StatusBarRunnable(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }
    @Override
    public void run() {
        if (chatFragment.isAdded()) {
            chatFragment.updateStatusBar();
        }
    }
}
