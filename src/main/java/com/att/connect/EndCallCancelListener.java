/*
 * When the dialog is cancelled, tells the DialInManager singleton to wait for binding, which is
 * the same action EndCallClickListener takes on a button click.
 */
package com.att.connect;

import android.content.DialogInterface;

import engine.com.att.connect.callcontrol.DialInManager;

final class EndCallCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
    final UIController owner;

    EndCallCancelListener(UIController uicontroller)
    {
        owner = uicontroller;
    }

    @Override
	public final void onCancel(DialogInterface dialoginterface)
    {
    	DialInManager.getInstance().waitForBinding();
    }
 
}
