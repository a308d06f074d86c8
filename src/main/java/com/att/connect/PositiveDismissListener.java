/*
 * Dismisses the dialog when its button is clicked; nothing else happens on this path.
 */
package com.att.connect;

import android.content.DialogInterface;

final class PositiveDismissListener implements DialogInterface.OnClickListener {

    final UIController owner;

    PositiveDismissListener(UIController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
