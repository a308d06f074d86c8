package com.att.connect.widgets;

import android.app.Activity;

import com.att.util.UiHelper;

/**
 * Opens the soft keyboard for the web widget's address field. It is posted to the field, so it
 * runs once the field is attached and has taken the focus.
 */
public final class AddressFocusRunnable implements Runnable {
    final WebBrowserWidget widget;
    final Activity activity;

    public AddressFocusRunnable(WebBrowserWidget widget, Activity activity) {
        this.widget = widget;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The preview may be closed before this runs; then no keyboard is requested.
        if (activity != null && !activity.isFinishing()) {
            UiHelper.showKeyboard(activity, widget.addressEditText);
        }
    }
}
