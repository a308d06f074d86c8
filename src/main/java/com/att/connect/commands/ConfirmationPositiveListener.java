package com.att.connect.commands;

import android.content.DialogInterface;

/**
 * Positive button listener of the confirmation dialog.
 */
final class ConfirmationPositiveListener implements DialogInterface.OnClickListener {
    final ConfirmationCommand command;


    /**
     * Constructor for ConfirmationPositiveListener.
     * @param confirmationCommand ConfirmationCommand.
     */
    ConfirmationPositiveListener(ConfirmationCommand confirmationCommand) {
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
        // With no positive command, the button only dismisses the dialog.
        if (command.positiveCommand != null) {
            command.positiveCommand.execute();
        }
    }
}
