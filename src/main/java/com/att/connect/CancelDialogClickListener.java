/*
 * Dialog button handler that cancels the dialog it belongs to, whichever button was pressed.
 * Unlike dismiss, cancel also fires any cancel listener set on that dialog.
 */
package com.att.connect;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener
{
  CancelDialogClickListener(AttHomeScreenActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }

  final AttHomeScreenActivity activity;
}
