/*
 * When a dialog is cancelled, it is dismissed and the app returns to the home screen through the
 * UI controller's openHomeScreenClearing.
 */
package com.att.connect;

import android.content.DialogInterface;

final class EndFlowCancelListener implements DialogInterface.OnCancelListener
{
  EndFlowCancelListener()
  {
  }

  public final void onCancel(DialogInterface dialog)
  {
    dialog.dismiss();
    UIController.getInstance().openHomeScreenClearing();
  }
}
