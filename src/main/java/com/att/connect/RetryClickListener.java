/*
 * On any button click, leaves to home with forceReconnect, which is always true, and true. This
 * happens only if the ConnectController's current state reports it is cancelable; otherwise the
 * click does nothing.
 */
package com.att.connect;

import android.content.DialogInterface;

import engine.com.att.connect.ConnectController;

final class RetryClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final UIController owner;
    final boolean forceReconnect = true;

    RetryClickListener(UIController uicontroller)
    {
        owner = uicontroller;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    	if(ConnectController.InstanceHolder.instance.stateMachine.currentState.isCancelable())
    		owner.leaveToHome(forceReconnect, true);
    }
}
