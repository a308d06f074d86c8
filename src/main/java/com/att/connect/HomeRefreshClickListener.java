package com.att.connect;

import android.view.View;

/**
 * Refresh button handler; delegates to the activity's manual HTTP refresh.
 */
final class HomeRefreshClickListener implements View.OnClickListener
{
  HomeRefreshClickListener(AttHomeScreenActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    activity.manualHttpRefresh();
  }

  final AttHomeScreenActivity activity;
}
