/*
 * Dialog button handler that asks the system for the single permission it was built with.
 */
package com.att.util;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

final class RequestPermissionListener implements DialogInterface.OnClickListener {
    final FragmentActivity activity;
    final String permission;
    /**
     * The same fixed request code is used for every permission this listener asks for.
     */
    final int requestCode = 45678902;

    RequestPermissionListener(final FragmentActivity activity, final String permission) {
        this.activity = activity;
        this.permission = permission;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.requestPermissions(new String[]{this.permission}, this.requestCode);
    }
}
