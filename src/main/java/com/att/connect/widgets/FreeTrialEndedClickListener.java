/*
 * Each click opens the status widget's dialog through showSomtingWentWrongDialog; the listener
 * holds no state of its own.
 */
package com.att.connect.widgets;

import android.view.View;

/**
 * Shows the free-trial-ended dialog.
 */
final class FreeTrialEndedClickListener implements View.OnClickListener {
    final FtbnStatusWidget widget;

    FreeTrialEndedClickListener(FtbnStatusWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View view) {
        widget.showSomtingWentWrongDialog();
    }
}
