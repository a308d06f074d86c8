/*
 * Click handler for the browser's reload button: each click reads the widget's webView field at
 * that moment and asks it to load the page again.
 */
package com.att.connect.widgets;

import android.view.View;

/**
 * Reloads the page shown in the browser.
 */
final class ReloadButtonClickListener implements View.OnClickListener {
    final WebBrowserWidget widget;

    ReloadButtonClickListener(WebBrowserWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        widget.webView.reload();
    }
}
