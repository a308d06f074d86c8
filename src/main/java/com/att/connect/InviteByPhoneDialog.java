/*
 * Asks for a first name and a phone number and sends an invitation through a SendFormCommand,
 * built on the FragmentAlertDialog machinery. onCreateDialog takes the field values from saved
 * state or from the stored profile. Once the layout exists, onShow finds the views, fills them
 * with those values, sets up validation and connects the positive and contacts buttons to their
 * listener classes. A picked contact comes back through onActivityResult, and a granted contacts
 * permission retries the pick. When the command finishes, onCommandDone shows the result dialog,
 * whose button dismisses this one.
 */
package com.att.connect;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.att.connect.validator.AlphanumericFilter;
import com.att.connect.validator.ScreenValidator;
import com.att.connect.widgets.PhoneNumberWidget;

import engine.com.att.connect.MyProfile;
import engine.com.att.connect.command.Command;
import engine.com.att.connect.command.CommandListener;
import engine.com.att.connect.command.SendFormCommand;
import engine.com.att.connect.ConnectController;

public final class InviteByPhoneDialog extends FragmentAlertDialog implements CommandListener {
    /**
     * These package-private fields are read by ConfirmClickListener and stay null until onShow
     * runs.
     */
    EditText firstNameEdit;
    PhoneNumberWidget phoneNumberWidget;
    SendFormCommand command;
    /**
     * Values waiting to be put into the views in onShow; once the views exist, they hold the
     * current input instead.
     */
    private String firstName;
    private String countryCode;
    private String countryName;
    private String areaCode;
    private String phoneNumber;
    /**
     * True when international dialing is allowed; the widget is locked to USA when it is false,
     * and the flag is saved inverted under LOCK_USA_KEY.
     */
    private boolean usaEnabled;
    ScreenValidator validator;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MyProfile profile = null;
        if(savedInstanceState != null) {
            this.firstName = savedInstanceState.getString("FIRST_NAME_KEY");
            this.countryCode = savedInstanceState.getString("COUNTRY_CODE_KEY");
            this.countryName = savedInstanceState.getString("COUNTRY_NAME_KEY");
            this.areaCode = savedInstanceState.getString("AREA_CODE_KEY");
            this.phoneNumber = savedInstanceState.getString("PHONE_NUM_KEY");
            // The saved flag is the lock, so it is negated back here.
            this.usaEnabled = !savedInstanceState.getBoolean("LOCK_USA_KEY");
        } else {
            // On first creation the country comes from the profile, but falls back to "1" when it
            // is null, blank or international dialing is off; for example, a profile code "44"
            // with dialing disabled becomes "1".
            profile = (new MyProfile()).load();
            this.countryCode = profile.countryCode;
            this.usaEnabled = ConnectController.InstanceHolder.instance.isInternationalDialingEnabled();
            if(this.countryCode == null || this.countryCode.trim().isEmpty() || !this.usaEnabled) {
                this.countryCode = "1";
            }

            this.countryName = profile.countryName;
        }

        // Builds the AlertDialog from the builder's arguments and restores the theme and custom
        // view id.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // firstNameEdit is assigned in onShow; before the dialog was shown the pending values are
        // saved instead.
        if(this.firstNameEdit == null || this.phoneNumberWidget == null) {
            outState.putString("FIRST_NAME_KEY", this.firstName);
            outState.putString("COUNTRY_CODE_KEY", this.countryCode);
            outState.putString("COUNTRY_NAME_KEY", this.countryName);
            outState.putString("AREA_CODE_KEY", this.areaCode);
            outState.putString("PHONE_NUM_KEY", this.phoneNumber);
            outState.putBoolean("LOCK_USA_KEY", !this.usaEnabled);
            return;
        }
        // Once the views exist, the typed name is saved, and the same Bundle is handed to the
        // widget's saveInstanceState.
        outState.putString("FIRST_NAME_KEY", this.firstNameEdit.getText().toString());
        PhoneNumberWidget widget = this.phoneNumberWidget;
        Bundle bundle = outState;
        widget.saveInstanceState(bundle);
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // super adjusts the button widths first; the custom layout's views are looked up here,
        // after the dialog has been shown.
        super.onShow(dialog);
        this.dialog.getWindow().setSoftInputMode(16);
        View view = this.dialog.findViewById(R.id.first_name_edit_text);
        firstNameEdit = (EditText) view;
        firstNameEdit.setText(this.firstName);
        view = this.dialog.findViewById(R.id.phone_number);
        phoneNumberWidget = (PhoneNumberWidget) view;
        // The name field is registered with its hint text and the alphanumeric filter, and the
        // same validator is then handed to the phone widget.
        ScreenValidator validator = new ScreenValidator(this.getActivity());
        this.validator = validator;
        validator.addField(this.firstNameEdit, R.string.my_profile_first_name_hint)
                .addFilter(AlphanumericFilter.getInstance());
        validator = this.validator;
        this.phoneNumberWidget.setValidatorWithoutAreaCode(validator);
        // Values from onCreateDialog, whether from saved state or from the profile, are put into
        // the widget.
        this.phoneNumberWidget.setCountryCode(this.countryCode);
        this.phoneNumberWidget.setCountryName(this.countryName);
        this.phoneNumberWidget.setAreaCode(this.areaCode);
        this.phoneNumberWidget.setPhoneNumber(this.phoneNumber);
        PhoneNumberWidget widget = this.phoneNumberWidget;
        boolean lockToUsa = !this.usaEnabled;
        widget.lockToUSA(lockToUsa);
        widget = this.phoneNumberWidget;
        widget.setFragment(this);
        // Each show creates a new command, and onCommandDone compares against this field with
        // equals.
        SendFormCommand sendCommand = new SendFormCommand(this);
        this.command = sendCommand;
        // A View listener set on the positive button replaces the dialog's own button handling, so
        // a click runs ConfirmClickListener instead of closing the dialog.
        Button positiveButton = this.dialog.getButton(-1);
        positiveButton.setOnClickListener(new ConfirmClickListener(this));
        View contactsButton = this.dialog.findViewById(R.id.contacts_button_id);
        contactsButton.setOnClickListener(new ContactsClickListener(this));
    }

    final void pickContact() {
        // Opens the system contact picker; request code 11 comes back in onActivityResult, which
        // hands it to ContactPickHelper.
        Intent intent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 11);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity activity = this.getActivity();
        PhoneNumberWidget widget = this.phoneNumberWidget;
        EditText nameEdit = this.firstNameEdit;
        boolean usaEnabled = this.usaEnabled;
        // Every result is passed on without filtering, so matching the request code is left to the
        // helper, which also receives the USA flag.
        ContactPickHelper.handleContactPicked(requestCode, resultCode, data, activity, widget, nameEdit, usaEnabled);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After a permission request from the ContactsClickListener path, a grant retries the
        // pick.
        if(ContactPickHelper.isPermissionGranted(requestCode, permissions, grantResults)) {
            this.pickContact();
        }

    }

    @Override
    public final void onCommandDone(Command command) {
        // Only this dialog's own send command triggers the follow-up dialog, whose button
        // dismisses this one through DismissClickListener.
        if(command.equals(this.command)) {
            SendFormCommand sendCommand = this.command;
            FragmentActivity activity = this.getActivity();
            DialogInterface.OnClickListener dismissListener = new DismissClickListener(this);
            ContactPickHelper.showInviteDialog(sendCommand, activity, dismissListener);
        }
    }

    @Override
    public final String toString() {
        return "InviteByPhoneDialog";
    }

    /**
     * Builder that sets up the invite button, a cancel button with no listener and the invite
     * layout; build() always goes through buildDialog.
     */
    public static final class InviteByPhoneBuilder extends FragmentAlertDialog.FragmentAlertDialogBuilder {

        public InviteByPhoneBuilder(FragmentActivity act) {
            super(act);
        }

        @Override
        public final FragmentAlertDialog build() {
            return this.buildDialog();
        }

        @Override
        public final FragmentAlertDialog createFragment() {
            // Makes super.build() create an InviteByPhoneDialog, so the cast in buildDialog holds.
            return new InviteByPhoneDialog();
        }

        public final InviteByPhoneDialog buildDialog() {
            // The positive listener is null because onShow attaches ConfirmClickListener to the
            // button directly.
            this.setPositiveButton(R.string.invite_by_phone_invite_button_text, null);
            this.setNegativeButton(R.string.cancel_dialog_str);
            this.setCustomView(R.layout.invite_by_phone_universal);
            return (InviteByPhoneDialog)super.build();
        }
    }


}
