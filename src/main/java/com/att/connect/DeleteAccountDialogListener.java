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
    // Deletes the account for the activity's sessionId as read at click time, not when the
    // listener was created.
    String sessionId = activity.sessionId;
    connectController.deleteAccount(sessionId);
  }

  final AttHomeScreenActivity activity;
}
