/*
 * Waiting-room dialog button handler. When the activity's session reports events disabled, it
 * resets the app restart state and then posts a new ExecuteTask built on that session; otherwise
 * it only logs an error.
 */
package com.att.connect;

import android.content.DialogInterface;

import engine.com.att.errors.AppRestartState;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.ExecuteTask;

import com.att.log.Logger2;

final class StartTcsLoginListener implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (!activity.session.isEventEnabled())
    {
      AppRestartState.Instance.reset();
      ConnectController session = activity.session;
      ExecuteTask startLoginTask = new ExecuteTask(session);
      session.postTask(startLoginTask);
    }
    else
    {      
      Logger2.error("event is off so cant start TCS login");
    }
  }

  StartTcsLoginListener(AttWaitingRoomActivity activity)
  {
    this.activity = activity;
  }

  final AttWaitingRoomActivity activity;
}
