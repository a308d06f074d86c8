/*
 * First screen started when the app opens. It checks the crash flag that
 * ATTConnectApp.uncaughtException writes. If the flag is set, it clears it and shows a crash
 * report dialog whose listeners are built around this activity; otherwise it passes the launch
 * intent to UIController and finishes.
 */
package com.att.connect;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.att.log.Logger2;
import com.att.connect.dialogs.ConnectDialogs;
import engine.com.att.util.PrefsStore;

public class AttConnectLauncherActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UIController.getInstance().addActivity(this);
		
		Logger2.info("starting connect app...");
		
		PrefsStore prefs = PrefsStore.getInstance();
		boolean crashLastRun = 
				prefs.getBoolean("CrashLastRun", false);
		
		if (crashLastRun) {

			// The flag is cleared before the dialog is shown, so each crash produces at most one
			// report prompt.
			prefs.setBoolean("CrashLastRun", false);
			ConnectDialogs.showCrashReport(
					this, 
					new LauncherOkClickListener(this), 
					new LauncherCancelClickListener(this),
					new LauncherDismissListener(this),
					"CrashReportDialog");
		}
		else {
			this.launchMainScreen();
		}
	}
	
	@Override
	protected void onDestroy() {
		UIController.getInstance().removeActivity(this);
		super.onDestroy();
		
	}

	final void launchMainScreen() {
		// The original launch intent goes to UIController, and finish keeps this activity off the
		// back stack.
		UIController.getInstance().loadIntent(this.getIntent());
		finish();
	}

	@Override
	public String toString() {
		return "AttConnectLauncherActivity";
	}
}
