/*
 * Closes the dialog on any button press and does nothing else.
 */
package com.att.connect;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
