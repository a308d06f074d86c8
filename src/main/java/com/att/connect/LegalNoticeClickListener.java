/*
 * Opens the legal notice through ReportProblemActivity, using the clicked view's context.
 */
package com.att.connect;

import android.view.View;

final class LegalNoticeClickListener implements View.OnClickListener {

    final ReportProblemDialog dialog;

    LegalNoticeClickListener(ReportProblemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ReportProblemActivity.openLegalNotice(v.getContext());
    }

}
