/*
 * When the dialog is cancelled, this returns to the home screen through openHomeScreenClearing
 * with no condition, unlike the confirm variant, which checks whether events are enabled.
 */
package com.att.connect;

import android.content.DialogInterface;

final class WaitingRoomCancelListener implements DialogInterface.OnCancelListener
{
  WaitingRoomCancelListener(AttWaitingRoomActivity activity)
  {
    this.activity = activity;
  }

  public final void onCancel(DialogInterface dialog)
  {
    UIController.getInstance().openHomeScreenClearing();
  }

  final AttWaitingRoomActivity activity;
}
