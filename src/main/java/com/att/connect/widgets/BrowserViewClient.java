package com.att.connect.widgets;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the browser controls in step with the WebView it was made for: stop replaces reload while
 * a page loads, back and forward follow the history, and the address box shows the loaded page.
 * The first page that finishes after navigate() makes the widget ready for sharing.
 */
final class BrowserViewClient extends WebViewClient {
    final WebBrowserWidget widget;
    final WebView webView;

    BrowserViewClient(WebBrowserWidget widget, WebView webView) {
        this.widget = widget;
        this.webView = webView;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        widget.stopButton.setVisibility(View.VISIBLE);
        widget.reloadButton.setVisibility(View.GONE);
        // The user's typing is not overwritten.
        if (!widget.addressEditText.hasFocus()) {
            widget.addressEditText.setText(url);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        widget.stopButton.setVisibility(View.GONE);
        widget.reloadButton.setVisibility(View.VISIBLE);
        widget.reloadButton.setEnabled(true);
        widget.backButton.setEnabled(webView.canGoBack());
        widget.forwardButton.setEnabled(webView.canGoForward());
        if (!widget.navigating) {
            widget.navigating = true;
            widget.readyForShare();
        }
    }
}
