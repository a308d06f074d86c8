/*
 * A dialog button handler that, whichever button is pressed, hangs up the phone or leaves via
 * UIController, passing false.
 */
package com.att.connect;

import android.content.DialogInterface;

final class ReconnectDialogListener implements DialogInterface.OnClickListener {
  private final OnlineActivity activity;

  ReconnectDialogListener(OnlineActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    UIController.getInstance().hangUpPhoneOrLeave(false);
  }
}
