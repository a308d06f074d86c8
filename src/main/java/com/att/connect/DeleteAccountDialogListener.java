package com.att.connect;

import android.content.DialogInterface;

import engine.com.att.connect.ConnectController;

final class DeleteAccountDialogListener implements DialogInterface.OnClickListener
{
  DeleteAccountDialogListener(AttHomeScreenActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    ConnectController connectController = ConnectController.InstanceHolder.instance;
    // Sends the activation mail again to the activity's sessionId (the profile e-mail) as read at
    // click time, not when the listener was created.
    String sessionId = activity.sessionId;
    connectController.sendActivationMail(sessionId);
  }

  final AttHomeScreenActivity activity;
}
