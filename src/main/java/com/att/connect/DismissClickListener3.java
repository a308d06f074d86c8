/*
 * Closes the dialog whose button was clicked, whatever button index is reported.
 */
package com.att.connect;

import android.content.DialogInterface;

final class DismissClickListener3
    implements android.content.DialogInterface.OnClickListener
{
    final UIController owner;

    DismissClickListener3(UIController uicontroller)
    {
        owner = uicontroller;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
