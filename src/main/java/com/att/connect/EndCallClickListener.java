/*
 * On any button click, tells the DialInManager singleton to wait for binding, matching what
 * EndCallCancelListener does on cancel.
 */
package com.att.connect;

import android.content.DialogInterface;

import engine.com.att.connect.callcontrol.DialInManager;

final class EndCallClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final UIController owner;

    EndCallClickListener(UIController uicontroller)
    {
        owner = uicontroller;
    }

    @Override
	public final void onClick(DialogInterface dialoginterface, int i)
    {
    	DialInManager.getInstance().waitForBinding();
    }
}
