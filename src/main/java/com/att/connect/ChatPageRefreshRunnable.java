/*
 * Main-thread task that rebuilds the chat pager and rechecks the clear item, doing nothing once
 * the fragment is detached.
 */
package com.att.connect;

final class ChatPageRefreshRunnable implements Runnable {
    final ChatPagerAdapter adapter;

    ChatPageRefreshRunnable(ChatPagerAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void run() {
        if (adapter.chatFragment.isAdded()) {
            adapter.notifyDataSetChanged();
            adapter.chatFragment.updateClearMenuItem();
        }
    }
}
