/*
 * Sends the trimmed text of the entry field as a ChatTask for the fragment's current
 * participantUid, posted to the controller, then empties the field.
 */
package com.att.connect;

import android.view.View;

import engine.com.att.connect.ChatTask;
import engine.com.att.connect.ConnectController;

final class SendClickListener implements View.OnClickListener {
    final ChatFragment chatFragment;

    SendClickListener(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onClick(View v) {
        ConnectController controller = ConnectController.InstanceHolder.instance;
        int uid = chatFragment.participantUid;
        // Trimming means text typed as " hi " goes out as "hi".
        String message = chatFragment.chatLayout.getMessageText().toString().trim();

        ChatTask task = new ChatTask(controller, uid, message);
        controller.postTask(task);

        chatFragment.chatLayout.setMessageText("");
    }
}
