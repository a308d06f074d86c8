/*
 * Dialog button handler that ignores the button index and calls the locations list activity's
 * returnSelectedLocationIfAllowed.
 */
package com.att.connect;

import android.content.DialogInterface;

final class LocationsDialogListener implements android.content.DialogInterface.OnClickListener
{
    final LocationsListActivity activity;

    LocationsDialogListener(LocationsListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.returnSelectedLocationIfAllowed();
    }
}
