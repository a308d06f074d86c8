/*
 * Handles the Edit Details dialog button by taking the user to the details editor. Inside
 * FtbnActivity it calls onEditDetails directly; from any other activity it launches a new
 * FtbnActivity that carries an "editDetails" extra.
 */
package com.att.connect.ftbn;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.att.log.Logger2;

/**
 * Returns the user to the edit details page to edit component of the their details
 */
final class EditDetailsClickListener implements DialogInterface.OnClickListener {
    final FragmentActivity activity;

    EditDetailsClickListener(final FragmentActivity activityIn) {
        this.activity = activityIn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger2.info("User clicked Edit Details.");
        if (this.activity instanceof FtbnActivity) {
            // The flag is written onto the current intent before onEditDetails runs, so the intent
            // records the edit request in this path as well.
            this.activity.getIntent().putExtra("editDetails", true);
            ((FtbnActivity)this.activity).onEditDetails();
        }else{
            Intent i = new Intent(this.activity.getApplication(), FtbnActivity.class);
            i.putExtra("FragmentType", 1);
            i.putExtra("editDetails", true);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(i);
        }
    }
}
