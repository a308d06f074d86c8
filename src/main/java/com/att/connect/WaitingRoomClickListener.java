/*
 * Click handler that first tries to cancel the login; the waiting room is exited only when
 * tryCancelLogin returns false.
 */
package com.att.connect;

import android.view.View;

final class WaitingRoomClickListener implements View.OnClickListener
{
  WaitingRoomClickListener(AttWaitingRoomActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    if (!activity.tryCancelLogin())
      activity.exitWaitingRoom();
  }

  final AttWaitingRoomActivity activity;
}
