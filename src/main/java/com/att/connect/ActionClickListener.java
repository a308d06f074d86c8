/*
 * Forwards a click on any view to the account details dialog by calling its updateButtonWidths
 * with 0.
 */
package com.att.connect;

import android.view.View;

final class ActionClickListener implements android.view.View.OnClickListener {
    final AccountDetailsDialog dialog;

    ActionClickListener(AccountDetailsDialog dialog1)
    {
        dialog = dialog1;
    }

    public final void onClick(View view)
    {
        dialog.updateButtonWidths(0);
    }
}
