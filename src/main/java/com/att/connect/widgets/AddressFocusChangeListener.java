package com.att.connect.widgets;

import android.view.View;

/**
 * The go button shows while the address box is focused and holds text. It stays INVISIBLE
 * otherwise, so it keeps its space in the layout.
 */
final class AddressFocusChangeListener implements View.OnFocusChangeListener {
    final WebBrowserWidget widget;

    AddressFocusChangeListener(WebBrowserWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        boolean show = hasFocus && widget.addressEditText.length() > 0;
        widget.goButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
