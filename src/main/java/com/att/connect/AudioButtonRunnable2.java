/*
 * Refreshes the chat screen's audio button on the main thread, but only while the fragment is
 * still added.
 */
package com.att.connect;

final class AudioButtonRunnable2 implements Runnable {
    final ChatFragment chatFragment;

    AudioButtonRunnable2(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }
    @Override
    public void run() {
        if (chatFragment.isAdded()) {
            chatFragment.updateAudioButton();
        }
    }
}
