/*
 * Dialog button handler that dismisses the dialog and then returns to the home screen through
 * openHomeScreenClearing, whichever button was pressed.
 */
package com.att.connect;

import android.content.DialogInterface;

final class EndFlowDismissListener implements DialogInterface.OnClickListener
{
  EndFlowDismissListener()
  {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    UIController.getInstance().openHomeScreenClearing();
  }
}
