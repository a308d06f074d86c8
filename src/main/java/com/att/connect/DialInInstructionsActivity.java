/*
 * Shows dial-in instructions through the inherited web view screen, stops setup when UiHelper
 * reports a restart, and reports a screen view to analytics on each resume.
 */
package com.att.connect;

import android.os.Bundle;

import com.att.util.UiHelper;

public class DialInInstructionsActivity extends WebViewActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (UiHelper.closeActivitiesIfRestarted(this))
			return;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		engine.com.att.errors.Analytics.Connect.trackScreen(getString(R.string.diiScreenName));
	}

	@Override
	public String toString()
	{
		return "DialInInstructionsActivity";
	}

}
