/*
 * On any button click, leaves the conference through the UIController singleton, passing false and
 * true; StartSessionClickListener passes true and true.
 */
package com.att.connect;

import android.content.DialogInterface;

final class CancelSessionClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final UIController owner;

    CancelSessionClickListener(UIController uicontroller)
    {
        owner = uicontroller;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        UIController.getInstance().leaveConference(false, true);
    }
}
