package com.att.connect.widgets;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page load progress in the widget's progress bar, which hides once the page is loaded.
 */
final class BrowserChromeClient extends WebChromeClient {
    final WebBrowserWidget widget;

    BrowserChromeClient(WebBrowserWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        widget.progressBar.setProgress(newProgress);
        widget.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.INVISIBLE);
    }
}
