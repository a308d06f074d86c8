/*
 * Static helpers for the invite-by-phone screen. They turn a picked contact into a filtered name
 * and a split phone number, copy the validated name and number fields into a SendFormCommand, show
 * the invite-sent dialog, and test a permission result. handleContactPicked reads the contact row
 * and queries that contact's phone rows. It parses the first non-empty number with libphonenumber,
 * using a region taken from the saved profile or the device, and puts the parts into the
 * PhoneNumberWidget. showInviteDialog reads the first and last names that fillPhoneFromInput
 * writes into the command.
 */
package com.att.connect;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.att.log.Logger2;
import com.att.connect.validator.AlphanumericFilter;
import com.att.connect.validator.ScreenValidator;
import com.att.connect.widgets.PhoneNumberWidget;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import engine.com.att.connect.MyProfile;
import engine.com.att.connect.command.SendFormCommand;

public final class ContactPickHelper {

    /**
     * Handles the result of the contact picker: fills the name field with the contact's
     * display name and the phone widget with the contact's first phone number.
     *
     * @param requestCode The request code, so we can see if we need to handle the activity result here
     * @param resultCode Expected to be RESULT_OK - if not, return
     * @param data Intent with the results
     * @param activity The calling activity
     * @param phoneNumberWidget Widget that receives country code, area code and number
     * @param fromWidget Field that receives the contact's name
     * @param allowInternationalCalls Whether numbers outside country code 1 are accepted
     */
    protected static void handleContactPicked(final int requestCode, final int resultCode, final Intent data, final FragmentActivity activity,
                                              PhoneNumberWidget phoneNumberWidget, EditText fromWidget, boolean allowInternationalCalls) {

        // Without an activity there is no content resolver, telephony service or fragment manager
        // to use, so nothing is done.
        if (activity == null) {
            return;
        }

        // The widget gets the first chance at the result. When it reports that it consumed the
        // result, the contact path is skipped.
        if (phoneNumberWidget.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        // Only request code 11 with RESULT_OK is treated as a contact pick. A cancelled picker
        // returns RESULT_CANCELED and leaves the fields untouched.
        if (requestCode != 11 || resultCode != Activity.RESULT_OK) {
            return;
        }

        ContentResolver cr = activity.getContentResolver();
        // managedQuery lets the activity handle the cursor lifecycle
        Cursor cursor = activity.managedQuery(data.getData(), null, null, null, null);

        // Each contact row is handled in turn, and the name and number written for a later row
        // replace those of an earlier one.
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name;

                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // A null or empty display name leaves the name field as it was.
                if ((name != null) && !name.isEmpty()) {
                    // Only allow alphanumerics in the name field
                    final int inputLength = name.length();
                    final StringBuilder filteredInput = new StringBuilder(inputLength);
                    // Characters rejected by AlphanumericFilter are dropped rather than replaced,
                    // so the text set can be shorter than the name or even empty.
                    for (int c = 0; c < inputLength; c++) {
                        char nameChar = name.charAt(c);
                        if (AlphanumericFilter.isAllowedChar(nameChar)) {
                            filteredInput.append(nameChar);
                        }
                    }

                    fromWidget.setText(filteredInput.toString());
                }

                // Phone rows live in the data table, so they are fetched by a second query keyed
                // on the contact _ID read above.
                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                if (phones != null) {
                    while (phones.moveToNext()) {
                        String phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // stripSeparators keeps only the dialable characters. For example, "+1
                        // (212) 555-0123" becomes "+12125550123".
                        String stringToParse = PhoneNumberUtils.stripSeparators(phone);
                        // A number that strips to nothing is skipped, and the next phone row is
                        // tried.
                        if ((stringToParse != null) && !stringToParse.isEmpty()) {

                            final String parseRegionCode;

                            // The saved profile decides the dialing region. Its countryCode is
                            // used when the phone is complete; otherwise the region comes from the
                            // SIM, then the network, then the fallback US.
                            MyProfile myProfile = new MyProfile();
                            myProfile.load();
                            if (myProfile.isPhoneIncomplete()) {
                                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                                if (tm != null) {

                                    String countryCode;
                                    // A ready SIM's country is preferred, and the network country
                                    // is used only when a network type is known.
                                    if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                                        countryCode = tm.getSimCountryIso().toUpperCase();
                                    } else if (tm.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                                        countryCode = tm.getNetworkCountryIso().toUpperCase();
                                    } else {
                                        countryCode = "US";
                                    }

                                    // Logs a warning and returns 0 for an invalid or missing region code
                                    parseRegionCode = String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode));
                                } else {
                                    // Unable to retrieve current region. Defaulting to USA
                                    parseRegionCode = "1";
                                }
                            } else {
                                // The profile supplies a numeric calling code, the same form the
                                // other branches build from a region.
                                parseRegionCode = myProfile.countryCode;
                            }

                            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
                            Phonenumber.PhoneNumber number = null;
                            try {
                                // The calling code is turned back into a region for parse, so "1"
                                // gives "US". A number written with a leading plus is parsed by
                                // its own country code whatever this default is.
                                String defaultRegion = util.getRegionCodeForCountryCode(Integer.parseInt(parseRegionCode));
                                number = util.parse(stringToParse, defaultRegion);
                            } catch (NumberParseException e) {
                                // A number that cannot be parsed ends the whole handling. The
                                // phone cursor is closed and no later phone rows or contacts are
                                // read.
                                Logger2.d(e);
                                phones.close();
                                return;
                            }


                            // The national significant number drops the country code. In the
                            // traced example, "+12125550123" gives "2125550123".
                            String national = util.getNationalSignificantNumber(number);

                            // For that example the geographic area code length is 3, so area
                            // becomes "212" and national becomes "5550123". A length of 0 leaves
                            // area empty and national whole.
                            int firstEnd = util.getLengthOfGeographicalAreaCode(number);
                            String area = "";
                            if (firstEnd > 0) {
                                area = national.substring(0, firstEnd);
                                national = national.substring(firstEnd);
                            }

                            String country = String.valueOf(number.getCountryCode());

                            // When international calls are off, a number whose calling code is not
                            // 1 shows an error dialog instead of filling the widget.
                            if (!allowInternationalCalls && !country.equals("1")) {
                                final FragmentAlertDialog fragment = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity)
                                        .setTitle(R.string.cant_make_call).setPositiveButton(R.string.ok, null)
                                        .setMessage(activity.getString(R.string.call_out_us_not_allowed)).build();
                                fragment.show(activity.getSupportFragmentManager(),
                                        "CHANGE_AUDIO_CONFIRMATION_DIALOG");
                            } else {
                                if ((area != null) && (national != null)) {
                                    phoneNumberWidget.setCountryCode(country);
                                    phoneNumberWidget.setAreaCode(area);
                                    phoneNumberWidget.setPhoneNumber(national);
                                }
                            }
                            // Only the first usable phone row of a contact is used, whether it
                            // filled the widget or raised the dialog.
                            break;
                        }
                    }
                    phones.close();
                }
            }
        }
    }

    /**
     * Fill in sendFormCommand with text from corresponding fields
     *
     * @param textValidator validator of the screen's fields
     * @param sendFormCommand command that receives the values
     * @param fromWidget field holding the full name
     * @param phoneNumberWidget widget holding the phone number parts
     */
    static void fillPhoneFromInput(final ScreenValidator textValidator, final SendFormCommand sendFormCommand,
                                           final EditText fromWidget, final PhoneNumberWidget phoneNumberWidget) {
        // The enabled flag always reflects the validation result. When validation fails, the
        // command's other fields keep their previous values.
        sendFormCommand.enabled = textValidator.validateAll();
        if (sendFormCommand.enabled) {
            String name = fromWidget.getText().toString().trim();
            String firstName = name;
            String lastName = " ";

            // The name is split at its first space, so "Ann Marie Lee" gives first name "Ann" and
            // last name "Marie Lee". A single word such as "Cher" keeps lastName as one space.
            int index = name.indexOf(' ');
            if (index != -1) {
                firstName = name.substring(0, index);
                lastName = name.substring(index + 1);
            }

            String countryCode = phoneNumberWidget.getCountryCode();
            String areaCode = phoneNumberWidget.getAreaCode();
            String phoneNumber = phoneNumberWidget.getPhoneNumber();

            sendFormCommand.firstName = firstName;
            sendFormCommand.lastName = lastName;
            sendFormCommand.countryCode = countryCode;
            sendFormCommand.areaCode = areaCode;
            sendFormCommand.phoneNumber = phoneNumber;

        }
    }

    /**
     * Show the Invite sent dialog
     *
     * @param sendFormCommand command holding the invitee's name
     */
    static void showInviteDialog(final SendFormCommand sendFormCommand, final FragmentActivity activity,
                                         final DialogInterface.OnClickListener listener) {
        if (activity != null) {
            // Joining with a space and then trimming removes the one-space lastName placeholder,
            // so "Cher" + " " + " " becomes "Cher".
            final String firstNameTrimmed = (sendFormCommand.firstName + " " + sendFormCommand.lastName).trim();
            // The resource string is a format whose single slot receives the joined name.
            final String inviteMessage = String.format(activity.getString(R.string.invite_by_phone_dialog_msg), firstNameTrimmed);
            final FragmentAlertDialog fragment = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity)
                    .setTitle(R.string.invite_by_phone_main_title)
                    .setMessage(inviteMessage)
                    .setPositiveButton(R.string.ok, listener)
                    .build();
            fragment.show(activity.getSupportFragmentManager(), "invite_msg_dialog");
        }
    }

    static boolean isPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {

        // Both arrays must be non-empty and the request code must be 45678906. Only the first
        // grant result is checked, so a request for several permissions counts as granted when the
        // first one is.
        return permissions.length != 0 && grantResults.length != 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && requestCode == 45678906;
    }


}
