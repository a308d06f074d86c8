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
import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.d;

import engine.com.att.connect.MyProfile;
import engine.com.att.connect.command.SendFormCommand;

import java.util.logging.Level;
import java.util.regex.Matcher;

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

        if (activity == null) {
            return;
        }

        if (phoneNumberWidget.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (requestCode != 11 || resultCode != Activity.RESULT_OK) {
            return;
        }

        ContentResolver cr = activity.getContentResolver();
        // managedQuery lets the activity handle the cursor lifecycle
        Cursor cursor = activity.managedQuery(data.getData(), null, null, null, null);

        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name;

                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                if ((name != null) && !name.isEmpty()) {
                    // Only allow alphanumerics in the name field
                    final int inputLength = name.length();
                    final StringBuilder filteredInput = new StringBuilder(inputLength);
                    for (int c = 0; c < inputLength; c++) {
                        char nameChar = name.charAt(c);
                        if (AlphanumericFilter.isAllowedChar(nameChar)) {
                            filteredInput.append(nameChar);
                        }
                    }

                    fromWidget.setText(filteredInput.toString());
                }

                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                if (phones != null) {
                    while (phones.moveToNext()) {
                        String phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String stringToParse = PhoneNumberUtils.stripSeparators(phone);
                        if ((stringToParse != null) && !stringToParse.isEmpty()) {

                            final String parseRegionCode;

                            MyProfile myProfile = new MyProfile();
                            myProfile.load();
                            if (myProfile.isPhoneIncomplete()) {
                                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                                if (tm != null) {

                                    String countryCode;
                                    if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                                        countryCode = tm.getSimCountryIso().toUpperCase();
                                    } else if (tm.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                                        countryCode = tm.getNetworkCountryIso().toUpperCase();
                                    } else {
                                        countryCode = "US";
                                    }

                                    b numberUtil = b.a();
                                    if (!numberUtil.b(countryCode)) {
                                        b.a.log(Level.WARNING, "Invalid or missing region code (" + ((countryCode == null) ? "null" : countryCode) + ") provided.");
                                        parseRegionCode = "0";
                                    } else {

                                        c.b regionMetadata = numberUtil.c(countryCode);
                                        if (regionMetadata == null) {
                                            throw new IllegalArgumentException("Invalid region code: " + countryCode);
                                        }
                                        int countryCallingCode = regionMetadata.l;

                                        parseRegionCode = String.valueOf(countryCallingCode);
                                    }
                                } else {
                                    // Unable to retrieve current region. Defaulting to USA
                                    parseRegionCode = "1";
                                }
                            } else {
                                parseRegionCode = myProfile.countryCode;
                            }

                            b util = b.a();
                            d.a_2 number = null;
                            try {
                                String defaultRegion = util.b(Integer.parseInt(parseRegionCode));
                                number = new d.a_2();
                                if (stringToParse == null) {
                                    throw new com.google.a.a.a_2(com.google.a.a.a_2.a_3.NOT_A_NUMBER,
                                            "The phone number supplied was null.");
                                }
                                if (stringToParse.length() > 250) {
                                    throw new com.google.a.a.a_2(com.google.a.a.a_2.a_3.TOO_LONG,
                                            "The string supplied was too long to parse.");
                                }

                                // Extract the number part of the input
                                StringBuilder numberBuilder = new StringBuilder();
                                int phoneContextIndex = stringToParse.indexOf(";phone-context=");
                                if (phoneContextIndex > 0) {
                                    int phoneContextStart = phoneContextIndex + 15;
                                    if (stringToParse.charAt(phoneContextStart) == '+') {
                                        int phoneContextEnd = stringToParse.indexOf(';', phoneContextStart);
                                        if (phoneContextEnd > 0) {
                                            numberBuilder.append(stringToParse.substring(phoneContextStart, phoneContextEnd));
                                        } else {
                                            numberBuilder.append(stringToParse.substring(phoneContextStart));
                                        }
                                    }
                                    numberBuilder.append(stringToParse.substring(stringToParse.indexOf("tel:") + 4, phoneContextIndex));
                                } else {
                                    Matcher startMatcher = b.d_3.matcher(stringToParse);
                                    String possibleNumber;
                                    if (startMatcher.find()) {
                                        possibleNumber = stringToParse.substring(startMatcher.start());
                                        Matcher trailingMatcher = b.f.matcher(possibleNumber);
                                        if (trailingMatcher.find()) {
                                            possibleNumber = possibleNumber.substring(0, trailingMatcher.start());
                                            b.a.log(Level.FINER, "Stripped trailing characters: " + possibleNumber);
                                        }
                                        Matcher endMatcher = b.e.matcher(possibleNumber);
                                        if (endMatcher.find()) {
                                            possibleNumber = possibleNumber.substring(0, endMatcher.start());
                                        }
                                    } else {
                                        possibleNumber = "";
                                    }
                                    numberBuilder.append(possibleNumber);
                                }
                                int isubIndex = numberBuilder.indexOf(";isub=");
                                if (isubIndex > 0) {
                                    numberBuilder.delete(isubIndex, numberBuilder.length());
                                }
                                if (!b.a(numberBuilder.toString())) {
                                    throw new com.google.a.a.a_2(com.google.a.a.a_2.a_3.NOT_A_NUMBER,
                                            "The string supplied did not seem to be a phone number.");
                                }
                                String numberToCheck = numberBuilder.toString();
                                if (!util.b(defaultRegion) && (numberToCheck == null || numberToCheck.length() == 0
                                        || !b.b_3.matcher(numberToCheck).lookingAt())) {
                                    throw new com.google.a.a.a_2(com.google.a.a.a_2.a_3.INVALID_COUNTRY_CODE,
                                            "Missing or invalid default region.");
                                }
                                String extension = b.b(numberBuilder);
                                if (extension.length() > 0) {
                                    number.a(extension);
                                }
                                c.b regionMetadata = util.c(defaultRegion);
                                StringBuilder normalizedNumber = new StringBuilder();
                                int countryCallingCode;
                                try {
                                    countryCallingCode = util.a(numberBuilder.toString(), regionMetadata, normalizedNumber, number);
                                } catch (com.google.a.a.a_2 parseException) {
                                    Matcher plusMatcher = b.b_3.matcher(numberBuilder.toString());
                                    if (parseException.a != com.google.a.a.a_2.a_3.INVALID_COUNTRY_CODE || !plusMatcher.lookingAt()) {
                                        throw new com.google.a.a.a_2(parseException.a, parseException.getMessage());
                                    }
                                    countryCallingCode = util.a(numberBuilder.substring(plusMatcher.end()), regionMetadata, normalizedNumber, number);
                                    if (countryCallingCode == 0) {
                                        throw new com.google.a.a.a_2(com.google.a.a.a_2.a_3.INVALID_COUNTRY_CODE,
                                                "Could not interpret numbers after plus-sign.");
                                    }
                                }
                                if (countryCallingCode != 0) {
                                    String numberRegion = util.b(countryCallingCode);
                                    if (!numberRegion.equals(defaultRegion)) {
                                        regionMetadata = util.a(countryCallingCode, numberRegion);
                                    }
                                } else {
                                    b.a(numberBuilder);
                                    normalizedNumber.append(numberBuilder);
                                    if (defaultRegion != null) {
                                        number.a(regionMetadata.l);
                                    }
                                }
                                if (normalizedNumber.length() < 2) {
                                    throw new com.google.a.a.a_2(com.google.a.a.a_2.a_3.TOO_SHORT_NSN,
                                            "The string supplied is too short to be a phone number.");
                                }
                                StringBuilder significantNumber;
                                if (regionMetadata != null) {
                                    StringBuilder carrierCode = new StringBuilder();
                                    significantNumber = new StringBuilder(normalizedNumber);
                                    util.a(significantNumber, regionMetadata, carrierCode);
                                    String potentialNumber = significantNumber.toString();
                                    if (b.a(util.l.a(regionMetadata.a.c), potentialNumber) == b.c.TOO_SHORT) {
                                        significantNumber = normalizedNumber;
                                    }
                                } else {
                                    significantNumber = normalizedNumber;
                                }
                                int length = significantNumber.length();
                                if (length < 2) {
                                    throw new com.google.a.a.a_2(com.google.a.a.a_2.a_3.TOO_SHORT_NSN,
                                            "The string supplied is too short to be a phone number.");
                                }
                                if (length > 16) {
                                    throw new com.google.a.a.a_2(com.google.a.a.a_2.a_3.TOO_LONG,
                                            "The string supplied is too long to be a phone number.");
                                }
                                b.a(significantNumber.toString(), number);
                                number.a(Long.parseLong(significantNumber.toString()));
                            } catch (com.google.a.a.a_2 e) {
                                Logger2.d(e);
                                return;
                            }


                            String national = b.a(number);

                            int firstEnd = 0;
                            c.b numberMetadata = util.c(util.c(number));
                            if (numberMetadata != null && (numberMetadata.n || number.h)) {
                                b.b_2 type = util.b(number);
                                if (type == b.b_2.FIXED_LINE || type == b.b_2.FIXED_LINE_OR_MOBILE) {
                                    d.a_2 currentPhone = number;
                                    if (currentPhone.e) {
                                        // Copy of the number without its extension
                                        d.a_2 phoneCopy = new d.a_2();
                                        if (currentPhone.a) {
                                            phoneCopy.a(currentPhone.b);
                                        }
                                        if (currentPhone.c) {
                                            phoneCopy.a(currentPhone.d_3);
                                        }
                                        if (currentPhone.e) {
                                            phoneCopy.a(currentPhone.f);
                                        }
                                        if (currentPhone.g) {
                                            phoneCopy.a(currentPhone.h);
                                        }
                                        if (currentPhone.i) {
                                            phoneCopy.b(currentPhone.j);
                                        }
                                        if (currentPhone.k) {
                                            String rawInput = currentPhone.l;
                                            if (rawInput == null) {
                                                throw new NullPointerException();
                                            }
                                            phoneCopy.k = true;
                                            phoneCopy.l = rawInput;
                                        }
                                        if (currentPhone.m) {
                                            d.a_2.a_3 sourceValue = currentPhone.n;
                                            if (sourceValue == null) {
                                                throw new NullPointerException();
                                            }
                                            phoneCopy.m = true;
                                            phoneCopy.n = sourceValue;
                                        }
                                        if (currentPhone.o) {
                                            String textValue = currentPhone.p;
                                            if (textValue == null) {
                                                throw new NullPointerException();
                                            }
                                            phoneCopy.o = true;
                                            phoneCopy.p = textValue;
                                        }
                                        phoneCopy.e = false;
                                        phoneCopy.f = "";
                                        currentPhone = phoneCopy;
                                    }

                                    b.a_2 numFormat = b.a_2.INTERNATIONAL;
                                    String formattedNumber;
                                    if (currentPhone.d_3 != 0 || !currentPhone.k || currentPhone.l.length() <= 0) {

                                        StringBuilder formattedNumberBuilder = new StringBuilder(20);
                                        formattedNumberBuilder.setLength(0);
                                        int countryCallingCode = currentPhone.b;
                                        String nationalSignificantNumber = b.a(currentPhone);
                                        if (numFormat == b.a_2.E164) {
                                            formattedNumberBuilder.append(nationalSignificantNumber);
                                            b.a(countryCallingCode, b.a_2.E164, formattedNumberBuilder);
                                        } else if (!util.k.containsKey(countryCallingCode)) {
                                            formattedNumberBuilder.append(nationalSignificantNumber);
                                        } else {
                                            String regionCode = util.b(countryCallingCode);
                                            c.b formatMetadata = util.a(countryCallingCode, regionCode);
                                            c.a_2 formattingPattern = util.a(formatMetadata.u.size() != 0 && numFormat != b.a_2.NATIONAL ? formatMetadata.u : formatMetadata.t, nationalSignificantNumber);
                                            if (formattingPattern == null) {
                                                formattedNumber = nationalSignificantNumber;
                                            } else {
                                                String numberFormat = formattingPattern.b;
                                                Matcher patternMatcher = util.l.a(formattingPattern.a).matcher(nationalSignificantNumber);
                                                b.a_2 nationalFormat = b.a_2.NATIONAL;
                                                String nationalPrefixFormattingRule = formattingPattern.d;
                                                if (numFormat == b.a_2.NATIONAL && nationalPrefixFormattingRule != null && nationalPrefixFormattingRule.length() > 0) {
                                                    String nationalPrefixFormattingRule1 = nationalPrefixFormattingRule;
                                                    Matcher npm = b.i.matcher(numberFormat);
                                                    nationalSignificantNumber = patternMatcher.replaceAll(npm.replaceFirst(nationalPrefixFormattingRule1));
                                                } else {
                                                    nationalSignificantNumber = patternMatcher.replaceAll(numberFormat);
                                                }
                                                if (numFormat == b.a_2.RFC3966) {
                                                    Matcher separatorMatcher = b.c_3.matcher(nationalSignificantNumber);
                                                    if (separatorMatcher.lookingAt()) {
                                                        nationalSignificantNumber = separatorMatcher.replaceFirst("");
                                                    }
                                                    nationalSignificantNumber = separatorMatcher.reset(nationalSignificantNumber).replaceAll("-");
                                                }
                                                formattedNumber = nationalSignificantNumber;
                                            }

                                            formattedNumberBuilder.append(formattedNumber);
                                            b.a(currentPhone, formatMetadata, numFormat, formattedNumberBuilder);
                                            b.a(countryCallingCode, numFormat, formattedNumberBuilder);
                                        }

                                        formattedNumber = formattedNumberBuilder.toString();
                                    } else {
                                        formattedNumber = currentPhone.l;
                                    }
                                    String[] split = b.h.split(formattedNumber);
                                    if (split.length > 3) {
                                        if (util.b(number) == b.b_2.MOBILE && !b.a(number.b).equals("")) {
                                            firstEnd = split[2].length() + split[3].length();
                                        } else {
                                            firstEnd = split[2].length();
                                        }
                                    }
                                }
                            }
                            String area = "";
                            if (firstEnd > 0) {
                                area = national.substring(0, firstEnd);
                                national = national.substring(firstEnd);
                            }

                            String country = String.valueOf(number.b);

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
                                    Object[] numberParts = {country, area, national};
                                }
                            }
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
        sendFormCommand.valid = textValidator.validateAll();
        if (sendFormCommand.valid) {
            String name = fromWidget.getText().toString().trim();
            String firstName = name;
            String lastName = " ";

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
            final String firstNameTrimmed = (sendFormCommand.firstName + " " + sendFormCommand.lastName).trim();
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

        return permissions.length != 0 && grantResults.length != 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && requestCode == 45678906;
    }


}
