package com.att.connect.widgets;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Typing in the focused address box shows the go button; clearing the box hides it again.
 */
final class AddressTextWatcher implements TextWatcher {
    final WebBrowserWidget widget;

    AddressTextWatcher(WebBrowserWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        boolean show = widget.addressEditText.hasFocus() && s.length() > 0;
        widget.goButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
