/*
 * Names the single timer thread chat_timer for the executor that ChatThreadFragment.onResume
 * creates to tick chat thread labels.
 */
package com.att.connect;

import java.util.concurrent.ThreadFactory;

final class ChatTimerThreadFactory implements ThreadFactory {
    final ChatThreadAdapter adapter;

    ChatTimerThreadFactory(ChatThreadAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "chat_timer");
    }
}
