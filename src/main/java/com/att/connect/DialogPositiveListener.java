/*
 * Positive button handler that has the profile dialog validate and save through saveProfile.
 */
package com.att.connect;

import android.view.View;

final class DialogPositiveListener implements View.OnClickListener {
    final MyProfileDialog dialog;

    DialogPositiveListener(MyProfileDialog profileDialog) {
        dialog = profileDialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.saveProfile();
    }
}
