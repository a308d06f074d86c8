/*
 * Connects the FTBN status widget's visibility callback to the home activity, calling
 * updateBubbles each time the widget reports a visibility change.
 */
package com.att.connect;

import com.att.connect.widgets.FtbnStatusWidget;

final class StatusBarVisibilityAdapter implements FtbnStatusWidget.StatusBarVisibilityListener
{
  StatusBarVisibilityAdapter(AttHomeScreenActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onVisibilityChanged()
  {
    activity.updateBubbles();
  }

  final AttHomeScreenActivity activity;
}
