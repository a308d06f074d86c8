/*
 * On any button click, passes the fragment manager captured at construction to
 * UIController.callMeOrWait, with null as the second argument.
 */
package com.att.connect;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

final class ClearDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final FragmentManager manager;

    ClearDialogClickListener(FragmentManager fragmentmanager)
    {
        manager = fragmentmanager;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        UIController.callMeOrWait(manager, null);
    }
}
