package com.att.connect;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

/**
 * Passes the stored note and number to UIController.dialIn. The same thing happens whichever
 * dialog button is pressed.
 */
final class ActionClickListener2
    implements android.content.DialogInterface.OnClickListener
{
    final String firstArg;
	final String secondArg;
    final FragmentActivity activity;

    ActionClickListener2(String dialInNote, String number, FragmentActivity fragmentactivity)
    {
        firstArg = dialInNote;
        secondArg = number;
        activity = fragmentactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        UIController.dialIn(firstArg, secondArg, activity);
    }
}
