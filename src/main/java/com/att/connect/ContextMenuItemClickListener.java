/*
 * Turns a row click into an OK result whose CONTEXT_MENU_RESULT_RES_ID extra is the clicked
 * entry's string resource id. It then hands the result and the dialog's pending intent to
 * ConnectDialogs.finishWithResult.
 */
package com.att.connect;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.att.connect.dialogs.ConnectDialogs;

/**
 * Context menu item click listener.
 */
final class ContextMenuItemClickListener implements AdapterView.OnItemClickListener {

    final ContextMenuDialog dialog;

    ContextMenuItemClickListener(ContextMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
            View view,
            int position,
            long id) {

        Intent result = new Intent();
        // Rows follow menuItemIds order, so position 2 yields menuItemIds[2].
        result.putExtra("CONTEXT_MENU_RESULT_RES_ID", dialog.menuItemIds[position]);
        ConnectDialogs.finishWithResult(dialog, dialog.pendingIntent, Activity.RESULT_OK, result);
    }

}
