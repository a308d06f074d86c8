/*
 * Dialog button listener that dismisses the invite dialog whichever button was pressed;
 * onCommandDone hands it to the follow-up dialog.
 */
package com.att.connect;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final InviteByPhoneDialog dialog;

    DismissClickListener(InviteByPhoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.dismiss();
    }
}
