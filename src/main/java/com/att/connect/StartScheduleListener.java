/*
 * Request listener for the home screen. On state 2 it treats the request as a
 * GetInviteByMailDataRequest and adds its invitation to the calendar through the activity; any
 * other state logs a warning. The cast requires that this listener is attached only to requests of
 * that type.
 */
package com.att.connect;

import com.att.log.Logger2;

import engine.com.att.connect.acc.GetInviteByMailDataRequest;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;

final class StartScheduleListener implements RequestListener
{
  StartScheduleListener(AttHomeScreenActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onStateChanged(HttpRequest request)
  {
    switch (request.state)
    {
      case 2:
        GetInviteByMailDataRequest inviteRequest = (GetInviteByMailDataRequest)request;
        AttHomeScreenActivity.addInviteToCalendar(activity, inviteRequest.invitation);
        break;

      default:
        Logger2.warn("startSchedule, HTTP error");
        break;
    }
  }

  final AttHomeScreenActivity activity;
}
