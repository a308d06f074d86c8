/*
 * Moves the home pager one page forward with animation. On the last page, index count minus 1 (for
 * example 2 of 3 pages), the click is ignored.
 */
package com.att.connect;

import android.view.View;

final class NextPageClickListener implements View.OnClickListener
{
  NextPageClickListener(AttHomeScreenActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    int currentPage = activity.joinMeetingsPager.getCurrentItem();
    int nextPage = currentPage + 1;
    if (nextPage <= activity.conferenceAdapter.getCount() - 1)
    {
      activity.joinMeetingsPager.setCurrentItem(nextPage, true);
    }
  }

  final AttHomeScreenActivity activity;
}
