/*
 * Dialog button handler with an empty body, for buttons that need no action.
 */
package com.att.connect.ftbn;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Do nothing
    }
}
