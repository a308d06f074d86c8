/*
 * On click, builds a SendStringCommand, has the account details dialog's controller prepare it,
 * and executes it only if the command then reports itself enabled.
 */
package com.att.connect;

import android.view.View;

import engine.com.att.connect.command.SendStringCommand;

final class CommandClickListener implements View.OnClickListener {
    final AccountDetailsDialog host;

    CommandClickListener(AccountDetailsDialog accountdetailsdialog)
    {
        host = accountdetailsdialog;
    }

    @Override
    public final void onClick(View view)
    {
        // A new command is built on every click, so no command state carries over from one click
        // to the next.
        SendStringCommand sendstringcommand = new SendStringCommand();
        host.controller.prepareCommand(sendstringcommand);
        if(sendstringcommand.isEnabled())
            sendstringcommand.execute();
    }
}
