package com.att.connect;

import android.view.View;

/**
 * Delegates the click to the activity's onClickError handler.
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
    activity.onClickError();
  }

  final AttHomeScreenActivity activity;
}
