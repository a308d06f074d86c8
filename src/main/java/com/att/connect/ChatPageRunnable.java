/*
 * Main-thread task that rechecks the clear item's visibility while the chat fragment is still
 * added.
 */
package com.att.connect;

final class ChatPageRunnable implements Runnable {
    final ChatPagerAdapter adapter;

    ChatPageRunnable(ChatPagerAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void run() {
        if (adapter.chatFragment.isAdded()) {
            adapter.chatFragment.updateClearMenuItem();
        }
    }
}
