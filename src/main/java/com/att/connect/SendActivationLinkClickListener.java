/*
 * Click handler that gets the command the activity returns for the send_activation_link_id view,
 * casts it to SendStringCommand and passes it to the activity presenter's prepareCommand.
 */
package com.att.connect;

import android.view.View;

import engine.com.att.connect.command.SendStringCommand;

final class SendActivationLinkClickListener implements View.OnClickListener
{
  SendActivationLinkClickListener(AccountDetailsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    SendStringCommand command = (SendStringCommand)activity.getClickCommand(R.id.send_activation_link_id);
    activity.presenter.prepareCommand(command);
  }

  final AccountDetailsActivity activity;
}
