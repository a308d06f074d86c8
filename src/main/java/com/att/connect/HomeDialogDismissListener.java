/*
 * Dialog button handler that only dismisses the dialog and does not cancel it, so a cancel
 * listener set on that dialog is not triggered.
 */
package com.att.connect;

import android.content.DialogInterface;

final class HomeDialogDismissListener implements DialogInterface.OnClickListener
{
  HomeDialogDismissListener(AttHomeScreenActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }

  final AttHomeScreenActivity activity;
}
