package com.att.connect.widgets;

import android.view.KeyEvent;
import android.view.View;

/**
 * The Enter key in the address box browses to the typed address. Both Enter events are consumed,
 * so no new line is added to the box.
 */
final class AddressKeyListener implements View.OnKeyListener {
    final WebBrowserWidget widget;

    AddressKeyListener(WebBrowserWidget widget) {
        this.widget = widget;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            widget.navigate();
        }
        return true;
    }
}
