package com.att.connect.widgets;

import android.view.View;

/**
 * Browses to the address typed in the address box.
 */
final class GoButtonClickListener implements View.OnClickListener {
    final WebBrowserWidget widget;

    GoButtonClickListener(WebBrowserWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        widget.navigate();
    }
}
