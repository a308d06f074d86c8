/*
 * Dialog button listener that finishes the InviteByPhoneActivity it holds, ignoring which button
 * was pressed.
 */
package com.att.connect;

import android.content.DialogInterface;

final class InviteFinishListener implements DialogInterface.OnClickListener {
    final InviteByPhoneActivity activity;

    InviteFinishListener(InviteByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.finish();
    }
}
