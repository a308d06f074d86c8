/*
 * Page-change listener for the home pager: after the base class handles a selection, it asks the
 * activity to refresh the join button for the new page.
 */
package com.att.connect;

import android.support.v4.view.ViewPager;

final class HomePageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
  HomePageChangeListener(AttHomeScreenActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void onPageSelected(int position)
  {
    super.onPageSelected(position);
    activity.updateJoinButton();  // UI update on page change
  }
  
  final AttHomeScreenActivity activity;
}
