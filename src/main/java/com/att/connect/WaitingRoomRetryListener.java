/*
 * Retry button handler for the waiting room. It dismisses the dialog, loads the profile and then
 * chooses how to return home depending on whether the profile has an e-mail.
 */
package com.att.connect;

import android.content.DialogInterface;
import android.text.TextUtils;

import engine.com.att.connect.MyProfile;

final class WaitingRoomRetryListener implements DialogInterface.OnClickListener
{
  WaitingRoomRetryListener(AttWaitingRoomActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();

    MyProfile myProfile = new MyProfile();
    // The profile is loaded into a fresh object, so the e-mail checked below is whatever load
    // reads at click time.
    myProfile.load();
    
    // A null or zero-length profile e-mail goes through leaveToHome(true, true); otherwise
    // openHomeScreenClearing.
    if (TextUtils.isEmpty(myProfile.email))
    {
      UIController.getInstance().leaveToHome(true, true);
    }
    else
    {
      UIController.getInstance().openHomeScreenClearing();
    }
  }

  final AttWaitingRoomActivity activity;
}
