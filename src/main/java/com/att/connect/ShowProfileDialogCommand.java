/*
 * Always-enabled command that shows the ConnectDialogs option dialog on the registered home
 * screen, tagged "MyProfileDialog" in that activity's fragment manager. When no home screen is
 * registered, nothing happens.
 */
package com.att.connect;

import android.support.v7.app.AppCompatActivity;

import com.att.connect.dialogs.ConnectDialogs;

import engine.com.att.connect.command.AlwaysEnabledCommand;

final class ShowProfileDialogCommand extends AlwaysEnabledCommand {
    final InfoProfileActivityAsMenu menu;

    ShowProfileDialogCommand(InfoProfileActivityAsMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void execute() {
        UIController registry = UIController.getInstance();
        AppCompatActivity activity = registry.getHomeScreen();
        if (activity != null) {
            ConnectDialogs.createOptionDialog(activity, false).show(activity.getSupportFragmentManager(), "MyProfileDialog");
        }

    }
}
