/*
 * Click handler that ignores the clicked view and calls the owning widget's
 * showTapOnStatusBarMailSentDilaog.
 */
package com.att.connect.widgets;

import android.view.View;

final class MailSentDialogClickListener implements View.OnClickListener {
    final FtbnStatusWidget widget;

    MailSentDialogClickListener(FtbnStatusWidget ftbnstatuswidget) {
        widget = ftbnstatuswidget;
    }

    @Override
    public final void onClick(View view) {
        widget.showTapOnStatusBarMailSentDilaog();
    }
}
