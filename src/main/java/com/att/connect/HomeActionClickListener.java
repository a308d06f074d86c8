package com.att.connect;

import android.view.View;

/**
 * Delegates the click to the activity's onStartClicked handler.
 */
final class HomeActionClickListener implements View.OnClickListener
{
  HomeActionClickListener(AttHomeScreenActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    AttHomeScreenActivity.onStartClicked(activity);
  }

  final AttHomeScreenActivity activity;
}
