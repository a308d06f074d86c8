/*
 * Dialog button listener that passes the dial-in note, number and activity captured at
 * construction to UIController.dialIn, whichever button index is reported.
 */
package com.att.connect;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

final class ActionClickListener2
    implements android.content.DialogInterface.OnClickListener
{
    final String dialInNote;
	final String number;
    final FragmentActivity activity;

    ActionClickListener2(String dialInNote, String number, FragmentActivity fragmentactivity)
    {
        this.dialInNote = dialInNote;
        this.number = number;
        activity = fragmentactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        UIController.dialIn(dialInNote, number, activity);
    }
}
