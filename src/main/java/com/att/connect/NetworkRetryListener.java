package com.att.connect;

import android.content.DialogInterface;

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
        // Sends a NetworkError state notice first, then leaves to the home screen. No retry is
        // attempted here.
        engine.com.att.connect.ConnectController.InstanceHolder.ConferenceSession.sendStateNotice(false, "NetworkError");
        ActivityRegistry.getInstance().leaveToHome(true, true);
    }
}
