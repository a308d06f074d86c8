/*
 * Click handler for the browser's stop button: each click reads the widget's webView field at that
 * moment and halts the load in progress.
 */
package com.att.connect.widgets;

import android.view.View;

/**
 * Stops loading the current page.
 */
final class StopButtonClickListener implements View.OnClickListener {
    final WebBrowserWidget widget;

    StopButtonClickListener(WebBrowserWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        widget.webView.stopLoading();
    }
}
