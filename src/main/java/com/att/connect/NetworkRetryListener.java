/*
 * Handler for the no-network dialog's button. It posts a task that terminates the current session
 * with reason NetworkError to the connection controller, then asks the UI controller to return to
 * home.
 */
package com.att.connect;

import android.content.DialogInterface;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.TerminateTask;

final class NetworkRetryListener
        implements android.content.DialogInterface.OnClickListener
{
    final NoNetworkActivity activity;

    NetworkRetryListener(NoNetworkActivity activity1)
    {
        activity = activity1;
    }

    public final void onClick(DialogInterface dialogInterface, int i)
    {
        ConnectController controller = ConnectController.InstanceHolder.instance;
        controller.postTask(new TerminateTask(controller, "NetworkError", false));
        UIController.getInstance().leaveToHome(true, true);
    }
}
