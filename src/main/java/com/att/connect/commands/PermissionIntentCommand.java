package com.att.connect.commands;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.att.util.PermissionHelper;

/** Intent command class.  Checks for permissions to access the contact list. */
public final class PermissionIntentCommand extends ActivityResultCommand {
    /**
     * Intent Constructor for the PermissionIntentCommand, triggers user permissions
     * to access the contact list.
     * @param activity current activity context, for checking contacts.
     * @param in intent input.
     */
    public PermissionIntentCommand(FragmentActivity activity, Intent in) {
        super(activity, in);
    }

    /**
     * Runs when the intent is started. Calls PermissionHelper
     * to check for result. Overrides execute() in ActivityResultCommand.
     */
    @Override
    public final void execute() {
        // Permission checked and possibly requested
        if (PermissionHelper.requestContactsPermission((FragmentActivity) this.context)) {
            super.execute();
        }
    }

}
