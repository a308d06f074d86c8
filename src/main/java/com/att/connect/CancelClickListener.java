/*
 * Dialog button handler that cancels the dialog the press came from, whatever button index is
 * reported.
 */
package com.att.connect;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
