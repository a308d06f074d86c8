/*
 * Always-enabled command that shows the report-problem dialog over the home screen registered in
 * UIController; when no home screen is registered, it does nothing.
 */
package com.att.connect;

import com.att.connect.dialogs.ConnectDialogs;

import engine.com.att.connect.command.AlwaysEnabledCommand;

final class ShowHomeDialogCommand extends AlwaysEnabledCommand {
    final InfoProfileActivityAsMenu menu;

    ShowHomeDialogCommand(InfoProfileActivityAsMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void execute() {
        UIController registry = UIController.getInstance();
        AttHomeScreenActivity activity = registry.getHomeScreen();
        if (activity != null) {
            ConnectDialogs.showReportProblem(activity);
        }

    }

}
