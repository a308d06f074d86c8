/*
 * When the dialog is cancelled, this hands control to the home activity's onCancelError; the
 * dialog argument itself is not used.
 */
package com.att.connect;

import android.content.DialogInterface;

final class HomeDialogCancelListener implements DialogInterface.OnCancelListener
{
  HomeDialogCancelListener(AttHomeScreenActivity activity)
  {
    this.activity = activity;
  }

  public final void onCancel(DialogInterface dialog)
  {
    activity.onCancelError();
  }

  final AttHomeScreenActivity activity;
}
