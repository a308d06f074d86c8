/*
 * Moves the home pager one page back with animation. On the first page the computed index is -1,
 * so the click is ignored.
 */
package com.att.connect;

import android.view.View;

final class PreviousPageClickListener implements View.OnClickListener
{
  PreviousPageClickListener(AttHomeScreenActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    int currentPage = activity.joinMeetingsPager.getCurrentItem();
    int previousPage = currentPage - 1;
    if (previousPage >= 0)
    {
      activity.joinMeetingsPager.setCurrentItem(previousPage, true);
    }
  }

  final AttHomeScreenActivity activity;
}
