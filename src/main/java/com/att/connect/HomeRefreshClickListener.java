package com.att.connect;

import android.view.View;

/**
 * Handler for an account that is not activated yet; shows the account-not-activated dialog.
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
    AttHomeScreenActivity.showAccountNotActivatedDialog(activity);
  }

  final AttHomeScreenActivity activity;
}
