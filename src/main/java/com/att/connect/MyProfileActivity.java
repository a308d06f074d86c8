/*
 * Edits the user's profile or, in call-me mode, only the phone number to be called. The "IsCallMe"
 * extra chooses the layout, the title, which fields exist and whether the save menu is shown.
 * onCreate fills the fields through ProfileFormHelper and records their starting values, and every
 * save, back and save-and-call path hands both the live fields and those starting values back to
 * the helper. In call-me mode a finished number goes back to the caller as the activity result.
 */
package com.att.connect;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.att.connect.validator.AlphanumericFilter;
import com.att.connect.validator.EmailFilter;
import com.att.connect.validator.ScreenValidator;
import com.att.connect.widgets.PhoneNumberWidget;
import com.att.log.Logger2;
import com.att.util.UiHelper;

import engine.com.att.errors.Analytics;

/**
 * Field editor screen with input validation.
 * 
 * 
 */
public class MyProfileActivity extends AppCompatActivity implements TextView.OnEditorActionListener {

	/**
	 * Set once from the launch intent; decides which fields exist and how Done and back behave.
	 */
	private boolean callMeMode;

	/**
	 * Set at the end of onCreate; in call-me mode the first onResume clears it so the keyboard
	 * setup runs only once.
	 */
	private boolean initialized;

	/**
	 * The name and email fields stay null in call-me mode, and the helper receives them as null.
	 */
	private EditText firstNameEdit;
	private EditText lastNameEdit;
	private EditText emailEdit;
	private PhoneNumberWidget phoneWidget;
	/**
	 * Starting values captured in onCreate after the fields are filled; in call-me mode only the
	 * three phone parts are captured.
	 */
	private String firstName;
	private String lastName;
	private String email;
	private String countryCode;
	private String areaCode;
	private String phoneNumber;

	private ScreenValidator validator;

	private final ProfileFormHelper.ProfileActionCallback saveCallback = new ProfileExitListener(this);

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		callMeMode = intent.getBooleanExtra("IsCallMe", false);
		// Only call-me mode checks for a restart, and a restarted call-me screen stops here
		// without registering or loading any layout.
		if (callMeMode && UiHelper.closeActivitiesIfRestarted(this)) {
			return;
		}
		UIController.getInstance().addActivity(this);

		ActionBar ab = getSupportActionBar();
		if (callMeMode) {
			setContentView(R.layout.edit_number_screen_universal);
			if (ab != null) {
				ab.setTitle(R.string.call_me_at);
				ab.setDisplayHomeAsUpEnabled(true);
			}
		} else {
			setContentView(R.layout.my_profile_screen_universal);
			if (ab != null) {
				ab.setTitle(R.string.my_profile);
				ab.setDisplayHomeAsUpEnabled(true);
			}
			firstNameEdit = (EditText) findViewById(R.id.first_name_edit_text);
			lastNameEdit = (EditText) findViewById(R.id.last_name_edit_text);
			emailEdit = (EditText) findViewById(R.id.email_edit_text);
		}
		phoneWidget = (PhoneNumberWidget) findViewById(R.id.phone_number);
		// Fields are filled before the starting values are read, so those values match what the
		// user first sees.
		ProfileFormHelper.populateFields(callMeMode, firstNameEdit, lastNameEdit, emailEdit, phoneWidget);

		validator = new ScreenValidator(this);
		if (!callMeMode) {
			validator.addField(firstNameEdit, R.string.my_profile_first_name_hint)
			.addFilter(AlphanumericFilter.getInstance());
			validator.addField(lastNameEdit, R.string.my_profile_last_name_hint).addFilter(AlphanumericFilter.getInstance());
			validator.addField(emailEdit, getString(R.string.my_profile_email_hint)).addFilter(EmailFilter.getInstance());

			firstName = firstNameEdit.getText().toString();
			lastName = lastNameEdit.getText().toString();
			email = emailEdit.getText().toString();
		}
		// The phone widget forwards its editor actions here, so Done on the keyboard leads to a
		// save.
		phoneWidget.setOnEditorActionListener(this);
		phoneWidget.setValidator(validator);

		countryCode = phoneWidget.getCountryCode();
		areaCode = phoneWidget.getAreaCode();
		phoneNumber = phoneWidget.getPhoneNumber();
		initialized = true;
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		UIController.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The save item is offered only in profile mode with an action bar; call-me mode saves
		// through Done or onSaveAndCall.
		if (getSupportActionBar() != null && !getIntent().getBooleanExtra("IsCallMe", false)) {
			getMenuInflater().inflate(R.menu.my_profile, menu);

		}
		return true;
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared here, so later resumes of the same call-me screen take the
		// adjust-resize branch.
		if (callMeMode && initialized) {
			initialized = false;
			View areaEdit = findViewById(R.id.area_edit_text);
			areaEdit.requestFocus();
			// The keyboard runnable is posted to the view's message queue, so it runs on a later
			// pass after the focus request.
			areaEdit.post(new ActivityKeyboardRunnable(this, areaEdit));
		} else {
			UiHelper.setAdjustResize(this);
		}
		UIController.getInstance().attach(this, null);
		Analytics.Connect.trackScreen(getString(callMeMode ?
				R.string.myProfileActivityEditPhoneScreenName : R.string.myProfileActivityScreenName));
	}



	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		UIController.getInstance().detachActivity(this);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ProfileFormHelper.handleActivityResult(requestCode, resultCode, data, phoneWidget);
	}

	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger2.log("Menu item clicked: " + item.getTitle());
		boolean result;
		if (item.getItemId() == android.R.id.home) {
			// Up goes through the same back handling as the back key.
			onBackPressed();
			result = true;
		} else if (item.getItemId() == R.id.my_profile_save) {
			ProfileFormHelper.handleSave(callMeMode, firstNameEdit, lastNameEdit, emailEdit, phoneWidget, firstName,
					lastName, email, countryCode, areaCode, phoneNumber, validator, saveCallback);
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// The back key never calls super here; whether and how the screen closes is left to the
		// helper and the save callback.
		ProfileFormHelper.handleBackPressed(callMeMode, firstNameEdit, lastNameEdit, emailEdit, phoneWidget, firstName,
				lastName, email, countryCode, areaCode, phoneNumber, this, saveCallback);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		// Other editor actions return false, so the default handling still applies.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (callMeMode) {
				onSaveAndCall(null);
			} else {
				ProfileFormHelper.handleSave(false, firstNameEdit, lastNameEdit, emailEdit, phoneWidget, firstName, lastName,
						email, countryCode, areaCode, phoneNumber, validator, saveCallback);
			}
			result = true;
		}
		return result;
	}

	public void onSaveAndCall(View view) {
		Intent intent = ProfileFormHelper.onSaveAndCall(callMeMode, firstNameEdit, lastNameEdit, emailEdit,
				phoneWidget, firstName, lastName, email, countryCode, areaCode, phoneNumber, validator);
		// A null intent from the helper keeps the screen open with no result set.
		if (intent != null) {
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return "MyProfileActivity";
	}

}
