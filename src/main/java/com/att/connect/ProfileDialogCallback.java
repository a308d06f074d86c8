/*
 * Exit action for the profile dialog: finishes it through ConnectDialogs with a cancelled result,
 * no data, and the dialog's pending intent as read at call time.
 */
package com.att.connect;

import android.app.Activity;

import com.att.connect.dialogs.ConnectDialogs;

final class ProfileDialogCallback implements ProfileFormHelper.ProfileActionCallback {
    final MyProfileDialog dialog;

    ProfileDialogCallback(MyProfileDialog profileDialog) {
        dialog = profileDialog;
    }

    @Override
    public final void onAction() {
        ConnectDialogs.finishWithResult(dialog, dialog.pendingIntent, Activity.RESULT_CANCELED, null);
    }
}
