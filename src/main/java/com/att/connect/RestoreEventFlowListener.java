/*
 * Dialog button handler that closes the switch-event alert activity and then copies the UI
 * controller's activeIntent into its launcherIntent.
 */
package com.att.connect;

import android.content.DialogInterface;

final class RestoreEventFlowListener implements DialogInterface.OnClickListener
{
  RestoreEventFlowListener(AttSwitchEventAlertActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.finish();
    
    UIController controller = UIController.getInstance();
    controller.launcherIntent = controller.activeIntent;
  }

  final AttSwitchEventAlertActivity activity;
}
