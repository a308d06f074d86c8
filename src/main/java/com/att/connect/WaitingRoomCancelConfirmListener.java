/*
 * When the dialog is cancelled, this returns to the home screen through openHomeScreenClearing,
 * but only if the shared connect controller reports events enabled; otherwise the cancel has no
 * further effect here.
 */
package com.att.connect;

import android.content.DialogInterface;

import engine.com.att.connect.ConnectController;

final class WaitingRoomCancelConfirmListener implements DialogInterface.OnCancelListener
{
  WaitingRoomCancelConfirmListener(AttWaitingRoomActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (ConnectController.InstanceHolder.instance.isEventEnabled())
    {
      UIController.getInstance().openHomeScreenClearing();
    }
  }

  final AttWaitingRoomActivity activity;
}
