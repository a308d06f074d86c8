/*
 * Negative button handler for the profile dialog: call-me mode goes through onDismissRequest and
 * its unsaved-changes check, the full form dismisses at once.
 */
package com.att.connect;

import android.view.View;

final class DialogNegativeListener implements View.OnClickListener {
    final MyProfileDialog dialog;

    DialogNegativeListener(MyProfileDialog dialog1) {
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.callMeOnly)
            dialog.onDismissRequest(dialog.dialog);
        else
            dialog.dismiss();
    }
}
