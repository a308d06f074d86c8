/*
 * Tablet host for the account details dialog fragment. It shows the dialog, does the same
 * UIController bookkeeping as the phone screen, and on destroy unregisters the dialog controller's
 * handler from ConnectController.
 */
package com.att.connect;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import engine.com.att.connect.ConnectController;

public class AccountDetailsDialogActivity extends AppCompatActivity {
	private AccountDetailsDialog dialog;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		// The orientation is requested before super.onCreate, so the dialog is laid out in
		// landscape from the start.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		super.onCreate(savedInstanceState);

		UIController.getInstance().addActivity(this);
		// A dialog restored with the activity keeps its own saved url and fields.
		dialog = (AccountDetailsDialog) getSupportFragmentManager().findFragmentByTag("AccountDetailsDialog");
		if (dialog == null) {
			dialog = new AccountDetailsDialog.AccountDetailsDialogBuilder(this).buildDialog();
			dialog.url = getIntent().getStringExtra("Acc Url");

			dialog.show(getSupportFragmentManager(), "AccountDetailsDialog");
		}

	}

	@Override
	protected void onDestroy () {
		UIController.getInstance().removeActivity(this);
		// dialog is always set by onCreate, either restored by its tag or newly built, so its
		// controller's handler can be removed here.
		ConnectController.InstanceHolder.instance.removeHandler(dialog.controller.handler);
		super.onDestroy();
	}

	@Override
	protected void onResume () {
		super.onResume();
		UIController.getInstance().attach(this, null);
	}

	@Override
	protected void onPause () {

		// detach sticky logic handler
		UIController.getInstance().detachActivity(this);

		super.onPause();
	}

	@Override
	public String toString() {
		return "AccountDetailsDialogActivity";
	}

}
