/*
 * Enables the send button only while the entry field has text, and switches the footer between its
 * default and extended heights when the layout asks for a resize. The last applied choice is
 * remembered, so the footer is laid out again only when that choice flips.
 */
package com.att.connect;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;

final class ChatTextWatcher implements TextWatcher {
    /**
     * Starts false: the footer is assumed to be at default height until the first resize request.
     */
    private boolean mFooterExpanded;
    final ChatFragment chatFragment;

    ChatTextWatcher(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        chatFragment.chatLayout.setSendButtonEnabled(s.length() != 0);
        final boolean requestedChanged = chatFragment.chatLayout.needResizeFooter();

        if (requestedChanged != mFooterExpanded) {
            final ViewGroup.LayoutParams layoutParams = chatFragment.chatLayout.getFooter().getLayoutParams();
            if (requestedChanged) {
                layoutParams.height = chatFragment.getResources().getDimensionPixelSize(R.dimen.chat_footer_extended_height);
            } else {
                layoutParams.height = chatFragment.getResources().getDimensionPixelSize(R.dimen.chat_footer_default_height);
            }
            chatFragment.chatLayout.getFooter().requestLayout();
            mFooterExpanded = requestedChanged;
        }
    }
}
