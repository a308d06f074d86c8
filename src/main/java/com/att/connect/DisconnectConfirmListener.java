/*
 * A dialog button handler that, for any button, hangs up the phone or leaves through UIController,
 * passing false.
 */
package com.att.connect;

import android.content.DialogInterface;

final class DisconnectConfirmListener implements DialogInterface.OnClickListener {

  private final OnlineActivity activity;

  DisconnectConfirmListener(OnlineActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int id) {
    UIController.getInstance().hangUpPhoneOrLeave(false);
  }
}
