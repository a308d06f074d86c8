/*
 * Click handler whose only work is the static call below; the clicked view is not used, only the
 * activity captured at construction.
 */
package com.att.connect;

import android.view.View;

/**
 * Delegates the click to the activity's onScheduleClicked handler.
 */
final class HomeRetryClickListener implements View.OnClickListener
{
  HomeRetryClickListener(AttHomeScreenActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    AttHomeScreenActivity.onScheduleClicked(activity);
  }

  final AttHomeScreenActivity activity;
}
