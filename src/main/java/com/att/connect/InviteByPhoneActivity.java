/*
 * Collects a first name and phone number and sends an invite through a form command from the
 * options menu. On creation it picks the starting country code from the saved profile and the
 * meeting's dial-out rule, sets up validation, and binds a contacts button to a pick intent that
 * asks for permission first. A picked contact fills the fields through ContactPickHelper, which
 * also fills the invite from the input and shows the result dialog once the command reports done.
 * A granted permission request runs the contacts command again.
 */
package com.att.connect;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatDelegate;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.att.connect.commands.CommandActivity;
import com.att.connect.commands.PermissionIntentCommand;
import com.att.connect.validator.AlphanumericFilter;
import com.att.connect.validator.ScreenValidator;
import com.att.connect.widgets.PhoneNumberWidget;
import com.att.log.Logger2;
import com.att.util.UiHelper;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.command.Command;
import engine.com.att.connect.command.SendFormCommand;

/**
 * A screen to collect the contact information needed to send an invite by phone.
 */
public class InviteByPhoneActivity extends CommandActivity {

    private EditText firstNameEdit;
    private PhoneNumberWidget phoneNumberWidget;

    /**
     * Built once in onCreate and compared with equals in onCommandDone to tell its completion
     * apart from other commands.
     */
    private SendFormCommand inviteCommand;

    private ScreenValidator validator;

    /**
     * Kept so that a granted permission can run the same pick again.
     */
    private Command contactsCommand;

    /**
     * Set once in onCreate and reused to lock the widget and when a picked contact is handled.
     */
    private boolean internationalAllowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
        super.onCreate(savedInstanceState);

        // When the helper reports a restart, setup stops here and the views, validator and
        // commands stay unset.
        if (UiHelper.closeActivitiesIfRestarted(this)) {
        	return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UIController.getInstance().addActivity(this);
        setContentView(R.layout.invite_by_phone_universal);

        // The profile is loaded only to seed the country code and the country name.
        MyProfile profile = new MyProfile().load();

        String countryCode = profile.countryCode;
        // International numbers are allowed when the meeting allows international dial-out.
        internationalAllowed = ConnectController.InstanceHolder.instance.isInternationalDialingEnabled();
        boolean nonEmpty = countryCode != null && !countryCode.trim().isEmpty();
        // The country code falls back to "1" when the profile's code is null or blank, or when
        // international numbers are not allowed. For example, a profile code of "44" becomes "1"
        // when international dial-out is off.
        if (!nonEmpty || !internationalAllowed) {
            countryCode = "1";
        }

        firstNameEdit = (EditText) findViewById(R.id.first_name_edit_text);

        phoneNumberWidget = (PhoneNumberWidget) findViewById(R.id.phone_number);

        validator = new ScreenValidator(this);
        // Only the first name is registered directly, with an alphanumeric filter; the phone
        // widget adds its own fields, leaving out the area code.
        validator.addField(firstNameEdit, R.string.my_profile_first_name_hint)
        .addFilter(AlphanumericFilter.getInstance());

        phoneNumberWidget.setValidatorWithoutAreaCode(validator);

        inviteCommand = new SendFormCommand(this);
        Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The pick intent is wrapped so permission is requested first; a grant comes back through
        // onRequestPermissionsResult.
        contactsCommand = new PermissionIntentCommand(this, contactIntent);
        bindCommand(R.id.contacts_button_id, contactsCommand);

        phoneNumberWidget.setCountryCode(countryCode);
        phoneNumberWidget.setCountryName(profile.countryName);
        // The widget is locked to US numbers exactly when the "1" fallback above was forced by the
        // dial-out rule.
        phoneNumberWidget.lockToUSA(!internationalAllowed);
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        UIController.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.invite_by_phone, menu);
        return true;
    }

    /**
     * Handler for Cancel button.
     * 
     * @param v
     *            view, as required by Android for a button handler
     */

    public void onCancel(View v) {
        // Leaves without sending anything and without setting a result.
        finish();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Items handled by the superclass are left alone. The invite item is reported handled.
        boolean result = super.onOptionsItemSelected(item);
        if (!result) {
            Logger2.log("Menu item clicked: " + item.getTitle());
            if (item.getItemId() == R.id.invite_by_phone_invite) {
                // The helper fills the command from the name and phone inputs using the validator;
                // the command runs only if that left it enabled, yet the item counts as handled
                // either way.
                ContactPickHelper.fillPhoneFromInput(validator, inviteCommand, firstNameEdit, phoneNumberWidget);
                if (inviteCommand.isEnabled()) {
                    inviteCommand.execute();
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attach and detach are paired on resume and pause, while addActivity and removeActivity
        // are paired on create and destroy.
        UIController.getInstance().attach(this, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UIController.getInstance().detachActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes to the helper together with the dial-out
        // flag.
        ContactPickHelper.handleContactPicked(requestCode, resultCode, data, this, phoneNumberWidget, firstNameEdit, internationalAllowed);
    }

    /** {@inheritDoc} */
    @Override
    public final void onCommandDone(Command cmd) {
        // Completion of any other command, such as the contacts pick, is ignored.
        if (cmd.equals(inviteCommand)) {
            ContactPickHelper.showInviteDialog(inviteCommand, this, new InviteFinishListener(this));
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "InviteByPhoneActivity";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The pick is run again only when the helper finds the permission granted; a denial leaves
        // the screen as it was.
        boolean granted = ContactPickHelper.isPermissionGranted(requestCode, permissions, grantResults);
        if (granted) {
            contactsCommand.execute();
        }
    }

}
