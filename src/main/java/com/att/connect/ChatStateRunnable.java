/*
 * Applies getSendState to the footer on the main thread while the fragment is added: the entry
 * field for CAN_SEND, or a warning string for either refusal state.
 */
package com.att.connect;

final class ChatStateRunnable implements Runnable {
    final ChatFragment chatFragment;

    ChatStateRunnable(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }
    @Override
    public void run() {
        if (chatFragment.isAdded()) {
            ChatFragment.SendState state = chatFragment.getSendState();
            switch (state) {
                case CAN_SEND:
                    chatFragment.chatLayout.showFooterView();
                    break;
                case CANNOT_SEND_CHAT:
                    chatFragment.showSendWarning(R.string.cannot_send_chat);
                    break;
                case USER_LEFT:
                    chatFragment.showSendWarning(R.string.chat_receiver_disconnected);
                    break;
                // UNKNOWN lands here and leaves the footer as it was.
                default:
            }
        }
    }
}
