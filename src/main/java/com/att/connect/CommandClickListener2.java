/*
 * A click handler that asks the account details dialog's controller to verify, whichever view was
 * clicked.
 */
package com.att.connect;

import android.view.View;

final class CommandClickListener2 implements View.OnClickListener {

  private final AccountDetailsDialog dialog;

  CommandClickListener2(AccountDetailsDialog dialog) {
    this.dialog = dialog;
  }

  public final void onClick(View view) {
    this.dialog.controller.verify();
  }
}
