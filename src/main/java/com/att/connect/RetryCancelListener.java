/*
 * On dialog cancel, leaves to home with forceReconnect, which is always true, and true. This
 * happens only if the ConnectController's current state reports it is cancelable; otherwise
 * nothing happens.
 */
package com.att.connect;

import android.content.DialogInterface;

import engine.com.att.connect.ConnectController;

final class RetryCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
    final UIController owner;
    final boolean forceReconnect = true;

    RetryCancelListener(UIController uicontroller)
    {
        owner = uicontroller;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
    	if(ConnectController.InstanceHolder.instance.stateMachine.currentState.isCancelable())
    		owner.leaveToHome(forceReconnect, true);
    }
}
