package com.att.connect;

import android.content.DialogInterface;

final class WaitingRoomExitListener implements DialogInterface.OnClickListener
{
  WaitingRoomExitListener(AttWaitingRoomActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    UIController.getInstance().openHomeScreenClearing();
    // Home is opened before the store page is opened through openMarketLink.
    AttWaitingRoomActivity.openMarketLink(activity);
  }

  final AttWaitingRoomActivity activity;
}
