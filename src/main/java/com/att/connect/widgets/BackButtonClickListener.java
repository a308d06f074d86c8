/*
 * Goes back only when the WebView reports an earlier page in its history, so a click on the first
 * page does nothing.
 */
package com.att.connect.widgets;

import android.view.View;

/**
 * Goes one page back in the browser history.
 */
final class BackButtonClickListener implements View.OnClickListener {
    final WebBrowserWidget widget;

    BackButtonClickListener(WebBrowserWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        if (widget.webView.canGoBack()) {
            widget.webView.goBack();
        }
    }
}
