/*
 * Dialog button handler that starts FtbnActivity with the extra FragmentType set to 5, whichever
 * button was pressed. The intent is built with the activity's application as its context.
 */
package com.att.connect;

import android.content.DialogInterface;
import android.content.Intent;

import com.att.connect.ftbn.FtbnActivity;

final class FtbnFragmentFiveClickListener implements DialogInterface.OnClickListener
{
  FtbnFragmentFiveClickListener(AttHomeScreenActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Intent ftbnIntent = new Intent(activity.getApplication(), FtbnActivity.class);
    ftbnIntent.putExtra("FragmentType", 5);
    activity.startActivity(ftbnIntent);
  }

  final AttHomeScreenActivity activity;
}
