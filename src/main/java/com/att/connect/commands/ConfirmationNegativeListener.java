package com.att.connect.commands;

import android.content.DialogInterface;

/**
 * Negative button listener of the confirmation dialog.
 */
final class ConfirmationNegativeListener implements DialogInterface.OnClickListener {
    final ConfirmationCommand command;


    /**
     * Constructor for ConfirmationNegativeListener.
     * @param confirmationCommand ConfirmationCommand.
     */
    ConfirmationNegativeListener(ConfirmationCommand confirmationCommand) {
        super();
        this.command = confirmationCommand;
    }

    /**
     * Template to handle OnClick action.
     * @param dialog dialog interface
     * @param id int for the dialog id
     */
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // With no negative command, the button only dismisses the dialog.
        if (command.negativeCommand != null) {
            command.negativeCommand.execute();
        }
    }
}
