/*
 * Handles the invite dialog's positive button. It copies the name and phone input into the
 * dialog's send command through ContactPickHelper, then runs the command only if the command
 * reports itself enabled.
 */
package com.att.connect;

import android.view.View;
import android.widget.EditText;

import com.att.connect.validator.ScreenValidator;
import com.att.connect.widgets.PhoneNumberWidget;

import engine.com.att.connect.command.SendFormCommand;

final class ConfirmClickListener implements View.OnClickListener {
    final InviteByPhoneDialog dialog;

    ConfirmClickListener(InviteByPhoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ScreenValidator validator = this.dialog.validator;
        SendFormCommand command = this.dialog.command;
        // All four dialog fields are assigned in InviteByPhoneDialog.onShow, so this listener
        // works only after that dialog has been shown.
        EditText nameEdit = this.dialog.firstNameEdit;
        PhoneNumberWidget widget = this.dialog.phoneNumberWidget;
        ContactPickHelper.fillPhoneFromInput(validator, command, nameEdit, widget);
        command = this.dialog.command;
        // A disabled command leaves the dialog open with nothing sent.
        boolean enabled = command.isEnabled();
        if(enabled) {
            command = this.dialog.command;
            command.execute();
        }

    }
}
