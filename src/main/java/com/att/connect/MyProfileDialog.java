/*
 * Dialog fragment for editing the stored profile in one of two modes set at build time: a full
 * form with name, email and phone, or a phone-only call-me form. onCreateDialog reads back what
 * onSaveInstanceState stored. onShow then looks up the views and fills them from those values or
 * from the stored profile. It also snapshots the initial values and installs the validator and
 * button handlers. Saving, cancelling and back handling go to ProfileFormHelper, which compares
 * the fields with that snapshot. The dialog finishes through ConnectDialogs with the stored
 * pending intent.
 */
package com.att.connect;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.att.connect.dialogs.ConnectDialogs;
import com.att.connect.validator.ScreenValidator;
import com.att.connect.widgets.PhoneNumberWidget;
import com.att.util.UiHelper;

public final class MyProfileDialog extends FragmentAlertDialog
        implements TextView.OnEditorActionListener {
    /**
     * Finishes with a cancelled result. It runs after a full-form save, when leaving with no
     * changes, and after a confirmed exit.
     */
    private final ProfileFormHelper.ProfileActionCallback exitCallback = new ProfileDialogCallback(this);
    /**
     * Package-visible for ProfileDialogCallback; within this class it is only assigned from saved
     * state and is passed on when finishing.
     */
    PendingIntent pendingIntent;
    /**
     * Mode flag copied from the builder after build; true leaves the name and email views unused
     * and makes saving return the phone number.
     */
    boolean callMeOnly;
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText emailEdit;
    private PhoneNumberWidget phoneNumberWidget;
    private ScreenValidator validator;
    /**
     * Only read from saved state and applied to the phone widget's USA lock on a restored show.
     */
    private boolean lockToUsa;
    /**
     * Values first shown, compared against the current fields to detect edits; saved and restored
     * so a recreated dialog compares against the same originals.
     */
    private String initialFirstName;
    private String initialLastName;
    private String initialEmail;
    private String initialCountryCode;
    private String initialPhoneNumber;
    private String initialAreaCode;
    private boolean restoredFromState;
    /**
     * Field contents read back from saved state and applied to the views on the next show.
     */
    private String savedFirstName;
    private String savedCountryName;
    private String savedLastName;
    private String savedPhoneNumber;
    private String savedAreaCode;
    private String savedCountryCode;
    private String savedEmail;
    /**
     * Set true on a fresh show and cleared once call-me mode has requested the keyboard; saved so
     * a recreated dialog does not request it again.
     */
    private boolean showKeyboard;

    public MyProfileDialog() {
        // Not cancelable, so a back press or outside tap does not cancel the dialog; leaving goes
        // through the button handlers and onDismissRequest.
        setCancelable(false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("PENDING_INTENT_KEY", pendingIntent);
        outState.putString("INITIAL_AC_KEY", initialAreaCode);
        outState.putString("INITIAL_CC_KEY", initialCountryCode);
        outState.putString("INITIAL_EMAIL_KEY", initialEmail);
        outState.putString("INITIAL_PN_KEY", initialPhoneNumber);
        outState.putString("INITIAL_FN_KEY", initialFirstName);
        outState.putString("INITIAL_LN_KEY", initialLastName);
        outState.putBoolean("CALL_ME_KEY", callMeOnly);
        // Before a show the fields are not looked up yet; nothing more is saved, and the next show
        // loads the stored profile again.
        if (phoneNumberWidget == null) {
            return;
        }
        // Name and email views are looked up only in the full form, so their text is saved only
        // then.
        if (!callMeOnly) {
            outState.putString("FN_KEY", firstNameEdit.getText().toString());
            outState.putString("LN_KEY", lastNameEdit.getText().toString());
            outState.putString("EMAIL_KEY", emailEdit.getText().toString());
        }
        // The widget writes into the same bundle; the phone, country and lock keys read back in
        // onCreateDialog are not put by this class.
        phoneNumberWidget.saveInstanceState(outState);
        outState.putBoolean("SHOW_KB_KEY", showKeyboard);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            pendingIntent = savedInstanceState.getParcelable("PENDING_INTENT_KEY");
            // Makes onShow fill the fields from the saved values instead of reloading the stored
            // profile, when they were saved after a show.
            restoredFromState = savedInstanceState.containsKey("SHOW_KB_KEY");
            initialAreaCode = savedInstanceState.getString("INITIAL_AC_KEY");
            initialCountryCode = savedInstanceState.getString("INITIAL_CC_KEY");
            initialEmail = savedInstanceState.getString("INITIAL_EMAIL_KEY");
            initialPhoneNumber = savedInstanceState.getString("INITIAL_PN_KEY");
            initialFirstName = savedInstanceState.getString("INITIAL_FN_KEY");
            initialLastName = savedInstanceState.getString("INITIAL_LN_KEY");

            // The restored mode decides whether onShow looks up the name and email views.
            callMeOnly = savedInstanceState.getBoolean("CALL_ME_KEY");
            savedFirstName = savedInstanceState.getString("FN_KEY");
            savedLastName = savedInstanceState.getString("LN_KEY");
            savedEmail = savedInstanceState.getString("EMAIL_KEY");
            savedCountryCode = savedInstanceState.getString("COUNTRY_CODE_KEY");
            savedCountryName = savedInstanceState.getString("COUNTRY_NAME_KEY");
            savedAreaCode = savedInstanceState.getString("AREA_CODE_KEY");
            savedPhoneNumber = savedInstanceState.getString("PHONE_NUM_KEY");
            lockToUsa = savedInstanceState.getBoolean("LOCK_USA_KEY");
            showKeyboard = savedInstanceState.getBoolean("SHOW_KB_KEY");
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        super.onShow(dialogInterface);
        dialog.getWindow().setSoftInputMode(16);

        // Full form: look up name and email views and, when restoring, refill them from saved
        // text; a fresh show fills them through populateFields below.
        if (!callMeOnly) {
            firstNameEdit = (android.widget.EditText) dialog.findViewById(R.id.first_name_edit_text);
            lastNameEdit = (android.widget.EditText) dialog.findViewById(R.id.last_name_edit_text);
            emailEdit = (android.widget.EditText) dialog.findViewById(R.id.email_edit_text);

            if (restoredFromState) {
                firstNameEdit.setText(savedFirstName);
                lastNameEdit.setText(savedLastName);
                emailEdit.setText(savedEmail);
            }
        } else {
            // Call-me mode hides the layout's save-and-call view, because the dialog's positive
            // button carries that action.
            dialog.findViewById(R.id.save_and_call_btn).setVisibility(View.GONE);
        }

        phoneNumberWidget = (PhoneNumberWidget) dialog.findViewById(R.id.phone_number);

        // Restoring reapplies the saved phone values and lock; a fresh show loads the stored
        // profile, which in call-me mode also sets the lock and may reset the number.
        if (restoredFromState) {
            phoneNumberWidget.setCountryCode(savedCountryCode);
            phoneNumberWidget.setCountryName(savedCountryName);
            phoneNumberWidget.setAreaCode(savedAreaCode);
            phoneNumberWidget.setPhoneNumber(savedPhoneNumber);
            phoneNumberWidget.lockToUSA(lockToUsa);
        } else {
            ProfileFormHelper.populateFields(callMeOnly, firstNameEdit, lastNameEdit, emailEdit, phoneNumberWidget);
        }
        // A new validator per show; name and email get filters only in the full form, and the
        // phone widget is attached to it through setValidator below.
        validator = new ScreenValidator(getActivity());
        if (!callMeOnly) {
            validator.addField(firstNameEdit, R.string.my_profile_first_name_hint)
                    .addFilter(com.att.connect.validator.AlphanumericFilter.getInstance());
            validator.addField(lastNameEdit, R.string.my_profile_last_name_hint)
                    .addFilter(com.att.connect.validator.AlphanumericFilter.getInstance());
            validator.addField(emailEdit, getString(R.string.my_profile_email_hint))
                    .addFilter(com.att.connect.validator.EmailFilter.getInstance());

            // The snapshot is taken only on a fresh show, after the fields are filled, so a
            // recreated dialog keeps the originals rather than the edited text.
            if (!restoredFromState) {
                initialFirstName = firstNameEdit.getText().toString();
                initialLastName = lastNameEdit.getText().toString();
                initialEmail = emailEdit.getText().toString();
            }
        }
        phoneNumberWidget.setOnEditorActionListener(this);
        phoneNumberWidget.setValidator(validator);
        phoneNumberWidget.setFragment(this);
        // Phone snapshot and keyboard flag are set only on a fresh show, for the same reason.
        if (!restoredFromState) {
            initialCountryCode = phoneNumberWidget.getCountryCode();
            initialAreaCode = phoneNumberWidget.getAreaCode();
            initialPhoneNumber = phoneNumberWidget.getPhoneNumber();
            showKeyboard = true;
        }

        // Setting listeners on the button views replaces the default handling, which closes the
        // dialog on any press, so validation and the exit check decide when it closes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new DialogNegativeListener(this));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogPositiveListener(this));
        // Only call-me mode requests the keyboard, and only once: focus the area code field, then
        // post the request so it runs on a later turn of the UI thread.
        if (callMeOnly && showKeyboard) {
            showKeyboard = false;
            final View areaEdit = dialog.findViewById(R.id.area_edit_text);
            areaEdit.requestFocus();
            areaEdit.post(new ContextKeyboardRunnable(this, areaEdit));
        } else {
            UiHelper.setAdjustResize(getActivity());
        }
        // Tracks the screen under a name chosen by mode.
        engine.com.att.errors.Analytics.Connect.trackScreen(getString(callMeOnly ? R.string.myProfileActivityEditPhoneScreenName
                : R.string.myProfileActivityScreenName));
    }

    /**
     * Call-me mode validates, stores any phone change and finishes with RESULT_OK and an intent
     * carrying the number; the full form validates, stores changes and exits with a cancelled
     * result. In either mode a failed validation leaves the dialog open.
     */
    final void saveProfile() {
        Intent intent;
        if (callMeOnly) {
            intent = ProfileFormHelper.onSaveAndCall(true, firstNameEdit, lastNameEdit, emailEdit, phoneNumberWidget, initialFirstName, initialLastName, initialEmail, initialCountryCode, initialAreaCode, initialPhoneNumber, validator);
            if (intent != null) {
                ConnectDialogs.finishWithResult(this, pendingIntent, Activity.RESULT_OK, intent);
            }
        } else {
            ProfileFormHelper.handleSave(false, firstNameEdit, lastNameEdit, emailEdit, phoneNumberWidget, initialFirstName,
                    initialLastName, initialEmail, initialCountryCode, initialAreaCode, initialPhoneNumber, validator, exitCallback);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the phone widget with no check of the request code here.
        super.onActivityResult(requestCode, resultCode, data);
        ProfileFormHelper.handleActivityResult(requestCode, resultCode, data, phoneNumberWidget);
    }

    @Override
    public final void onDismissRequest(DialogInterface dialogInterface) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ProfileFormHelper.handleBackPressed(callMeOnly, firstNameEdit, lastNameEdit, emailEdit, phoneNumberWidget,
                    initialFirstName, initialLastName, initialEmail, initialCountryCode, initialAreaCode, initialPhoneNumber, activity, exitCallback);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            saveProfile();
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        return "MyProfileDialog";
    }

    /**
     * Builder that picks button labels and layout from callMeOnly, builds through the superclass,
     * then copies the flag into the dialog.
     */
    public static final class MyProfileDialogBuilder extends FragmentAlertDialog.FragmentAlertDialogBuilder {
        /**
         * Must be set before building; it is read only in buildProfileDialog.
         */
        public boolean callMeOnly;

        public MyProfileDialogBuilder(Context context) {
            super(context);
        }

        @Override
        public final FragmentAlertDialog createFragment() {
            return new MyProfileDialog();
        }

        public final MyProfileDialog buildProfileDialog() {
            setNegativeButton(R.string.cancel_dialog_str);
            if (callMeOnly) {
                // No click listener here, since onShow installs the real handler on the button
                // view.
                setPositiveButton(R.string.save_and_call_btn, null);
                setCustomView(R.layout.edit_number_screen_universal);
            } else {
                setPositiveButton(R.string.done, null);
                setCustomView(R.layout.my_profile_screen_universal);
            }
            MyProfileDialog dialog = (MyProfileDialog) super.build();
            // Set after construction, so it reaches a recreated dialog only through the saved
            // CALL_ME_KEY.
            dialog.callMeOnly = callMeOnly;
            return dialog;
        }

        @Override
        public final FragmentAlertDialog build() {
            // Routes the generic build through buildProfileDialog, which calls super.build itself,
            // so there is no recursion.
            return buildProfileDialog();
        }
    }
}
