/*
 * Click handler that starts FtbnActivity with FragmentType 4 and COMING_FROM 5. The intent is
 * built with the home activity's application context and launched from that activity.
 */
package com.att.connect;

import android.content.Intent;
import android.view.View;

import com.att.connect.ftbn.FtbnActivity;

final class FtbnFragmentFourClickListener implements View.OnClickListener
{
  FtbnFragmentFourClickListener(AttHomeScreenActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    Intent ftbnIntent = new Intent(activity.getApplication(), FtbnActivity.class);
    ftbnIntent.putExtra("FragmentType", 4);
    ftbnIntent.putExtra("COMING_FROM", 5);
    activity.startActivity(ftbnIntent);
  }

  final AttHomeScreenActivity activity;
}
