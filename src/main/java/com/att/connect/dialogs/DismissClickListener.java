/*
 * Button listener that only dismisses its dialog; it serves the OK button of the plain no-network
 * alert.
 */
package com.att.connect.dialogs;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
