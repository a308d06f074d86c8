/*
 * On click, sends the call-me request first and then runs the optional follow-up Runnable; a null
 * Runnable is skipped.
 */
package com.att.connect;

import android.content.DialogInterface;

final class ContinueClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final Runnable next;

    ContinueClickListener(Runnable runnable)
    {
        next = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        UIController.sendCallMe();
        if(next != null)
            next.run();
    }
}
