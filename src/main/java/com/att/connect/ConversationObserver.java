/*
 * Reloads the chat thread adapter's notes whenever the observed conversation reports a change.
 */
package com.att.connect;

import android.database.DataSetObserver;

final class ConversationObserver extends DataSetObserver {
    final ChatThreadAdapter adapter;

    ConversationObserver(ChatThreadAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onChanged() {
        adapter.refresh();
    }
}
