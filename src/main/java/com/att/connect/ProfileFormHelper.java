/*
 * Form logic shared by profile screens, which keep their own views and initial values and pass
 * them in on every call. populateFields loads the stored profile into the views, and hasChanges
 * compares the views with the initial values. handleSave and onSaveAndCall validate, write back
 * through storeFields only when something changed, then run a callback or return an intent.
 * handleBackPressed uses the same comparison to exit at once or ask first. In call-me mode the
 * name and email views are never read or written here.
 */
package com.att.connect;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.att.log.Logger2;
import com.att.connect.validator.ScreenValidator;
import com.att.connect.widgets.PhoneNumberWidget;

import engine.com.att.connect.MyProfile;

public final class ProfileFormHelper {
    static void handleActivityResult(int requestCode, int resultCode, Intent data, PhoneNumberWidget phoneNumberWidget) {
        // Forwards the result unchanged to the phone widget.
        phoneNumberWidget.handleActivityResult(requestCode, resultCode, data);
    }

    static void populateFields(boolean callMeOnly, EditText firstNameEdit,
                               EditText lastNameEdit, EditText emailEdit, PhoneNumberWidget phoneNumberWidget) {
        // Loads a fresh copy of the stored profile on each call.
        MyProfile profile = new MyProfile().load();

        if (!callMeOnly) {
            firstNameEdit.setText(profile.firstName);
            lastNameEdit.setText(profile.lastName);
            emailEdit.setText(profile.email);
        }

        String countryCode = profile.countryCode;
        phoneNumberWidget.setCountryCode(countryCode);
        phoneNumberWidget.setAreaCode(profile.area);
        phoneNumberWidget.setPhoneNumber(profile.phoneNumber);
        phoneNumberWidget.setCountryName(profile.countryName);

        // Call-me mode locks the widget to USA when international dialing is off. A missing or
        // blank country code, or a code other than 1 while locked, resets to code 1 with empty
        // area, number and country name. Example: a stored code of 44 with dialing disabled shows
        // code 1 and empty fields.
        if (callMeOnly) {
            boolean lockToUsa = !engine.com.att.connect.ConnectController.InstanceHolder.instance.isInternationalDialingEnabled();
            phoneNumberWidget.lockToUSA(lockToUsa);
            if (countryCode == null || countryCode.trim().isEmpty() || lockToUsa && !countryCode.equals("1")) {
                phoneNumberWidget.setCountryCode("1");
                phoneNumberWidget.setAreaCode("");
                phoneNumberWidget.setPhoneNumber("");
                phoneNumberWidget.setCountryName("");
            }
        }
    }

    private static void storeFields(boolean callMeOnly, EditText firstNameEdit,
                                    EditText lastNameEdit, EditText emailEdit, PhoneNumberWidget phoneNumberWidget) {
        // Reloads the profile and overwrites only the fields this form edits before saving, so
        // other stored values stay as loaded.
        MyProfile profile = new MyProfile().load();
        if (!callMeOnly) {
            String email = emailEdit.getText().toString();
            // A changed email clears FtbnManager's skip-pressed state before the new one is
            // stored.
            if (!profile.email.equals(email)) {
                engine.com.att.connect.ftbn.FtbnManager.INSTANCE.clearSkipPressed();
            }
            profile.firstName = firstNameEdit.getText().toString();
            profile.lastName = lastNameEdit.getText().toString();
            profile.email = email;
        }

        profile.countryCode = phoneNumberWidget.getCountryCode();
        profile.area = phoneNumberWidget.getAreaCode();
        profile.phoneNumber = phoneNumberWidget.getPhoneNumber();
        profile.countryName = phoneNumberWidget.getCountryName();
        profile.save();
    }

    /**
     * Phone country code, area code and number are always compared; name and email only outside
     * call-me mode. Country name is never compared, so changing only it counts as unchanged.
     * Example: initial area 212, current 646 gives true.
     */
    private static boolean hasChanges(boolean callMeOnly, EditText firstNameEdit,
                                      EditText lastNameEdit, EditText emailEdit, PhoneNumberWidget phoneNumberWidget,
                                      String initialFirstName, String initialLastName, String initialEmail,
                                      String initialCountryCode, String initialAreaCode, String initialPhoneNumber) {
        boolean hasChanges = false;

        if (!callMeOnly) {
            hasChanges = !firstNameEdit.getText().toString().equals(initialFirstName)
                    || !lastNameEdit.getText().toString().equals(initialLastName)
                    || !emailEdit.getText().toString().equals(initialEmail);
        }

        return !phoneNumberWidget.getCountryCode().equals(initialCountryCode)
                || !phoneNumberWidget.getAreaCode().equals(initialAreaCode)
                || !phoneNumberWidget.getPhoneNumber().equals(initialPhoneNumber)
                || hasChanges;
    }

    public static void handleBackPressed(boolean callMeOnly, EditText firstNameEdit,
                                         EditText lastNameEdit, EditText emailEdit, PhoneNumberWidget phoneNumberWidget,
                                         String initialFirstName, String initialLastName, String initialEmail,
                                         String initialCountryCode, String initialAreaCode, String initialPhoneNumber,
                                         FragmentActivity activity, ProfileActionCallback callback) {
        Logger2.userAction("back pressed");
        // With changes, a yes/no prompt appears whose yes runs the callback and whose no cancels
        // only the prompt, leaving the form open; without changes the callback runs right away.
        if (hasChanges(callMeOnly, firstNameEdit, lastNameEdit, emailEdit, phoneNumberWidget,
                initialFirstName, initialLastName, initialEmail, initialCountryCode, initialAreaCode, initialPhoneNumber)) {
            FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
            builder.setMessage(R.string.my_profile_exit_msg)
                    .setPositiveButton(R.string.yes, new ExitConfirmListener(callback))
                    .setNegativeButton(R.string.no, new CancelClickListener());
            FragmentAlertDialog dialog = builder.build();
            dialog.show(activity.getSupportFragmentManager(), "Back_Pressed_dialog");
        } else {
            callback.onAction();
        }
    }

    static void handleSave(boolean callMeOnly, EditText firstNameEdit,
                           EditText lastNameEdit, EditText emailEdit, PhoneNumberWidget phoneNumberWidget,
                           String initialFirstName, String initialLastName, String initialEmail,
                           String initialCountryCode, String initialAreaCode, String initialPhoneNumber,
                           ScreenValidator validator, ProfileActionCallback callback) {
        boolean isValidated;
        // Only the full form may skip phone validation; call-me mode always validates everything.
        if (!callMeOnly) {
            String areaCode = phoneNumberWidget.getAreaCode();
            String phoneNumber = phoneNumberWidget.getPhoneNumber();

            // An empty phone number is allowed here, so it is left out of validation
            if ((areaCode == null || areaCode.trim().equals(""))
                    && (phoneNumber == null || phoneNumber.trim().equals(""))) {
                // The widget is detached for this single check and reattached right after, so
                // later saves include the phone again.
                phoneNumberWidget.removeValidator(validator);
                isValidated = validator.validateAll();
                phoneNumberWidget.setValidator(validator);
            } else {
                isValidated = validator.validateAll();
            }
        } else {
            isValidated = validator.validateAll();
        }

        // Failed validation returns without calling back, leaving the form open; a valid form with
        // no changes still runs the callback without writing.
        if (isValidated) {
            if (hasChanges(callMeOnly, firstNameEdit, lastNameEdit, emailEdit, phoneNumberWidget,
                    initialFirstName, initialLastName, initialEmail, initialCountryCode, initialAreaCode, initialPhoneNumber))
                storeFields(callMeOnly, firstNameEdit, lastNameEdit, emailEdit, phoneNumberWidget);
            callback.onAction();
        }
    }

    /**
     * Returns null when validation fails, otherwise an intent with the widget's current country
     * code, area code and number, whether or not they changed.
     */
    public static Intent onSaveAndCall(boolean callMeOnly, EditText firstNameEdit,
                                       EditText lastNameEdit, EditText emailEdit, PhoneNumberWidget phoneNumberWidget,
                                       String initialFirstName, String initialLastName, String initialEmail,
                                       String initialCountryCode, String initialAreaCode, String initialPhoneNumber, ScreenValidator validator) {
        Intent returnIntent = null;
        // Attaches the widget before validating, matching the reattach in handleSave after its
        // phone-free check.
        phoneNumberWidget.setValidator(validator);
        if (validator.validateAll()) {
            if (hasChanges(callMeOnly, firstNameEdit, lastNameEdit, emailEdit, phoneNumberWidget,
                    initialFirstName, initialLastName, initialEmail, initialCountryCode, initialAreaCode, initialPhoneNumber)) {
                storeFields(callMeOnly, firstNameEdit, lastNameEdit, emailEdit, phoneNumberWidget);
            }
            returnIntent = new Intent();
            returnIntent.putExtra("CountryCode", phoneNumberWidget.getCountryCode());
            returnIntent.putExtra("AreaCode", phoneNumberWidget.getAreaCode());
            returnIntent.putExtra("PhoneNumber", phoneNumberWidget.getPhoneNumber());
        }
        return returnIntent;
    }

    /**
     * Single exit action, run after a successful save, a confirmed exit or an exit with nothing
     * changed.
     */
    public interface ProfileActionCallback {
        void onAction();
    }
}
