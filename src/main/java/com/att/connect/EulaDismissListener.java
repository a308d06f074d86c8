/*
 * Dialog button listener whose click only dismisses the dialog that raised it, leaving the
 * activity open.
 */
package com.att.connect;

import android.content.DialogInterface;

final class EulaDismissListener implements DialogInterface.OnClickListener {

    final EndUserLicenseAgreementActivity activity;

    EulaDismissListener(EndUserLicenseAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
