/*
 * Phone screen for adding or editing one account, while the form logic lives in an
 * AccountFormController that onCreate creates and that menu items and click handlers then drive.
 * The "Acc Url" extra chooses the mode: without it the screen adds an account, and with it the
 * account at that url is edited. updateButtonWidths, the MessageCallback handed to the controller,
 * sets the activity result and finishes, while back reports RESULT_CANCELED, and AccountsActivity
 * acts on these codes. The activity registers with UIController on create, attaches on resume,
 * detaches on pause, and on destroy removes itself and unregisters the controller's handler from
 * ConnectController.
 */
package com.att.connect;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.att.log.Logger2;
import com.att.connect.commands.CommandActivity;
import com.att.connect.validator.ScreenValidator;
import com.att.connect.widgets.FtbnStatusWidget;
import com.att.util.UiHelper;

import engine.com.att.errors.Analytics;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.command.SendStringCommand;
import engine.com.att.connect.ftbn.AccountsHandler;

public class AccountDetailsActivity extends CommandActivity
		implements AccountFormController.MessageCallback
{
	/**
	 * Created in onCreate; onResume, the menu methods and onDestroy all dereference it, so they
	 * depend on onCreate having completed.
	 */
	AccountFormController presenter;
	private View setAsDefaultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before super.onCreate and setContentView.
		this.supportRequestWindowFeature(108);

		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		UIController.getInstance().addActivity(this);

		setContentView(R.layout.account_details_screen_universal);

		// get UI elements and bind controller
		TextView notifications = (TextView) findViewById(R.id.notification_box);
		notifications.setVisibility(View.GONE);
		final EditText username = (EditText) findViewById(R.id.user_name_field);
		final EditText password = (EditText) findViewById(R.id.password_field);
		// The typeface is set before the password transformation, so the field keeps the default
		// font while its characters are masked.
		password.setTypeface(Typeface.DEFAULT);
		password.setTransformationMethod(new PasswordTransformationMethod());

		final ToggleButton apiSwitch = (ToggleButton) findViewById(R.id.switch_btn);
		setAsDefaultView = findViewById(R.id.set_as_default_id);

		ScreenValidator validator = new ScreenValidator(this);
		String url = getIntent().getStringExtra("Acc Url");

		// Tapping an existing account in AccountsActivity passes that account's externalUrl, so
		// isAdd is false and the instruction text is hidden. The add path sends no extra, so isAdd
		// is true.
		boolean isAdd = url == null;
		ScrollView parent = (ScrollView) findViewById(R.id.account_details_scroll_view);
		presenter = new AccountFormController(this, isAdd, notifications, username, password, apiSwitch, this, parent);

		FtbnStatusWidget statusBarWidget = (FtbnStatusWidget) findViewById(R.id.ftbn_status_bar_widget);
		View removeButton = findViewById(R.id.remove_account_id);
		// bindForm wires the validator, buttons and status widget into the controller and returns
		// the title that the action bar shows below.
		String title = presenter.bindForm(validator, removeButton, setAsDefaultView, url, statusBarWidget);

		// The remove button is hidden in both modes. Removal goes through the menu item instead,
		// which onCreateOptionsMenu shows only when the controller has a selected account.
		removeButton.setVisibility(View.GONE);

		// hide the instructions when editing an existing account
		if (!isAdd) {
			findViewById(R.id.instruction).setVisibility(View.GONE);
		}

		SendStringCommand command = new SendStringCommand();
		SendActivationLinkClickListener activationListener =
				new SendActivationLinkClickListener (this);
		
		// The activation-link view is bound to a SendStringCommand, with the listener receiving
		// the command's outcome.
		bindCommand(findViewById(R.id.send_activation_link_id), command, activationListener);

		final ActionBar ab = getSupportActionBar();

		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setTitle(title);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Analytics.Connect.trackScreen(getString(R.string.accountDetailsScreenName));

		UiHelper.setAdjustResize(this);

		// attach sticky logic handler
		UIController.getInstance().attach(this, null);
		try {
			// Accounts are fetched again on each resume only for free-trial forms. Any failure is
			// logged and does not stop the resume.
			if (presenter.freeTrial) {
				AccountsHandler.INSTANCE.fetchAccounts(null, null, "Account details");
			}
		} catch (Exception e) {
			Logger2.warn(e, "Cannot process CCSGetAccountsRequest");
		}
	}

	@Override
	protected void onPause () {

		// detach sticky logic handler
		UIController.getInstance().detachActivity(this);

		super.onPause();
	}

	@Override
	protected void onDestroy () {
		UIController.getInstance().removeActivity(this);
		ConnectController.InstanceHolder.instance.removeHandler(presenter.handler);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		// The superclass gets the first chance to handle the item, and only items it leaves
		// unhandled reach the switch.
		boolean handled = super.onOptionsItemSelected(item);
		if (!handled) {
			Logger2.debug("Menu item clicked: " + item.getTitle());
			switch (item.getItemId()) {
				case R.id.account_details_save:
					presenter.verify();
					handled = true;
					break;

				case R.id.remove_account_menu:
					// onRemoveAccount ignores its view argument, so passing null is allowed.
					onRemoveAccount(null);
					handled = true;
					break;

				default:
					break;
			}
		}

		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.account_details, menu);
		MenuItem delItem = menu.findItem(R.id.remove_account_menu);
		if (delItem != null) {
			delItem.setVisible(presenter.selectedAccount != null);
		}

		return true;
	}

	public void onSetAsDefault (View view) {
		presenter.onSetAsDefault(setAsDefaultView);
	}

	public void onRemoveAccount (View view) {
		presenter.onRemoveAccount();
	}

	@Override
	public void onBackPressed () {
		Logger2.debug("back pressed");

		// RESULT_CANCELED makes AccountsActivity finish as well when no accounts are left.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public String toString() {
		return "AccountDetailsActivity";
	}

	@Override
	public final void updateButtonWidths(int result) {
		setResult(result);
		finish();
	}
}
