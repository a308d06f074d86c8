package com.att.connect.commands;

import android.support.v4.app.FragmentManager;

import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;

import engine.com.att.connect.command.Command;

/**
 * Command that asks for confirmation before running another command.
 */
public final class ConfirmationCommand implements Command {

    /** Positive button action. */
    Command positiveCommand;

    /** Negative button action. */
    Command negativeCommand;

    /** Fragment Manager used to show the dialog. */
    private FragmentManager fragmentManager;

    /** Dialog Title. */
    private String title;

    /** Dialog message. */
    private String message;

    /** Current state of item. */
    private boolean enabled = true;

    /**
     * Constructor for new ConfirmationCommand instance.
     * @param fm FragmentManager instance
     * @param dialogTitle String for title
     * @param dialogMessage String for message
     * @param positiveClickCommand Action for confirmation
     */
    public ConfirmationCommand(FragmentManager fm,
        String dialogTitle, String dialogMessage, Command positiveClickCommand) {
        this.fragmentManager = fm;
        this.title = dialogTitle;
        this.message = dialogMessage;
        this.positiveCommand = positiveClickCommand;
        // No negative command is set here, so "no" runs nothing unless one is assigned within the
        // package.
        this.negativeCommand = null;
    }

    /**
     * Confirmation alert dialog.
     */
    @Override
    public final void execute() {
        // Generate Alert Dialog
        FragmentAlertDialog fragmentAlertDialog = new FragmentAlertDialog.FragmentAlertDialogBuilder()
                .setTitle(this.title)
                .setMessage(this.message)
                .setPositiveButton(R.string.yes, new ConfirmationPositiveListener(this))
                .setNegativeButton(R.string.no, new ConfirmationNegativeListener(this))
                .build();
        // The dialog is shown under the fixed tag "CONFIRMATION_DIALOG".
        fragmentAlertDialog.show(this.fragmentManager, "CONFIRMATION_DIALOG");
    }

    /**
     * Override for returning boolean value of isEnabled.
     * @return boolean
     */
    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }
}
