/*
 * On any button click, leaves the conference through the UIController singleton, passing true and
 * true; CancelSessionClickListener passes false instead.
 */
package com.att.connect;

import android.content.DialogInterface;

final class StartSessionClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final UIController owner;

    StartSessionClickListener(UIController uicontroller)
    {
        owner = uicontroller;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        UIController.getInstance().leaveConference(true, true);
    }
}
