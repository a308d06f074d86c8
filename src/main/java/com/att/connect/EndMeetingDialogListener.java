package com.att.connect;

import android.content.DialogInterface;

import engine.com.att.connect.ConnectController;

final class EndMeetingDialogListener implements DialogInterface.OnClickListener {
  private final OnlineActivity activity;

  EndMeetingDialogListener(OnlineActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int id) {
    // Any click ends the meeting for everyone, whatever the button id.
    ConnectController.InstanceHolder.instance.endConference();
  }
}
