/*
 * Dialog button handler that, for any button, returns home through openHomeScreenClearing only
 * when the shared connect controller has events enabled; otherwise the click does nothing here.
 */
package com.att.connect;

import android.content.DialogInterface;

import engine.com.att.connect.ConnectController;

final class WaitingRoomConfirmListener implements DialogInterface.OnClickListener
{
  WaitingRoomConfirmListener(AttWaitingRoomActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (ConnectController.InstanceHolder.instance.isEventEnabled())
    {
      UIController.getInstance().openHomeScreenClearing();
    }
  }

  final AttWaitingRoomActivity activity;
}
