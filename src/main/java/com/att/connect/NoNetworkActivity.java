/*
 * Shows a no-network dialog over an otherwise empty screen, and asks for confirmation before
 * leaving the conference when back is pressed.
 */
package com.att.connect;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.att.connect.dialogs.ConnectDialogs;
import com.att.log.Logger2;
import com.att.util.CallUiUtils;

/**
 * Shows the no-network dialog.
 * 
 */
public class NoNetworkActivity extends AppCompatActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
		if (CallUiUtils.isPhone()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);
		UIController.getInstance().addActivity(this);
		// After recreation the fragment manager can restore the old dialog, so it is removed
		// before a fresh one is shown under the same tag, leaving a single dialog.
		Fragment restoredDialog = getSupportFragmentManager().findFragmentByTag("NO_NETWORK");
		if (restoredDialog != null) {
			getSupportFragmentManager().beginTransaction().remove(restoredDialog).commit();
		}
		ConnectDialogs.showNoNetwork(this, null, "NO_NETWORK");
	}

	@Override
	protected void onDestroy() {
		UIController.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UIController.getInstance().attach(this, null);
	}

	@Override
	protected void onPause() {
		UIController.getInstance().detachActivity(this);
		super.onPause();
	}


	@Override
	public void onBackPressed() {
		Logger2.log("back pressed");
		// Back does not finish the activity; it shows an exit confirmation whose listener is a
		// NetworkRetryListener.
		ConnectDialogs.showExitConferenceConfirm(this, new NetworkRetryListener(this), "ARE_YOU_SURE_NETWORK_FEATURE_CHANGED");
	}

	@Override
	public String toString() {
		return "NoNetworkActivity";
	}

}
