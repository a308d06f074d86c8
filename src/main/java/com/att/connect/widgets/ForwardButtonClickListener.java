/*
 * Moves forward only when the WebView reports a later history entry, which exists after going
 * back; otherwise the click does nothing.
 */
package com.att.connect.widgets;

import android.view.View;

/**
 * Goes one page forward in the browser history.
 */
final class ForwardButtonClickListener implements View.OnClickListener {
    final WebBrowserWidget widget;

    ForwardButtonClickListener(WebBrowserWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        if (widget.webView.canGoForward()) {
            widget.webView.goForward();
        }
    }
}
