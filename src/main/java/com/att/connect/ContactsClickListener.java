/*
 * Starts a contact pick from the invite dialog only when an activity is attached and
 * PermissionHelper.requestContactsPermission returns true; otherwise the dialog's
 * onRequestPermissionsResult retries the pick after a grant.
 */
package com.att.connect;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.att.util.PermissionHelper;

final class ContactsClickListener implements View.OnClickListener {
    final InviteByPhoneDialog dialog;

    ContactsClickListener(InviteByPhoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        FragmentActivity activity = this.dialog.getActivity();
        if(activity != null && PermissionHelper.requestContactsPermission(activity)) {
            this.dialog.pickContact();
        }

    }
}
