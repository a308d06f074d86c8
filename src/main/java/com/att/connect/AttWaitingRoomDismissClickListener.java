package com.att.connect;

import android.content.DialogInterface;

/**
 * A listener for the onClick event of a waiting room dialog.
 */
final class AttWaitingRoomDismissClickListener
    implements DialogInterface.OnClickListener
{
    final AttWaitingRoomActivity activity;
    // ------~ Constructors ----------------------------------------------------------------------

    AttWaitingRoomDismissClickListener(final AttWaitingRoomActivity activity)
    {
        this.activity = activity;
    }

    // ------~ Methods overrides ------------------------------------------------------------------

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Whichever button was pressed, the dialog is closed first and then the home screen is
        // opened through UIController.
        dialog.dismiss();
        UIController.getInstance().openHomeScreenClearing();
    }
}
