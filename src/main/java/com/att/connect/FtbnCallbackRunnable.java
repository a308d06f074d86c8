/*
 * Routes the user after login by passing the stored account state's accounts and account type,
 * plus the activity and retry flag, to UIController.routeAfterLogin. The state fields are read
 * when run, not at construction.
 */
package com.att.connect;

import com.att.connect.ftbn.FtbnActivity;

import engine.com.att.connect.accountstate.AccountState;

final class FtbnCallbackRunnable implements Runnable
{
	final UIController owner;
	final AccountState request;
	final FtbnActivity activity;
	final boolean retry;

	FtbnCallbackRunnable(UIController uicontroller, AccountState accountstate, FtbnActivity ftbnactivity, boolean flag)
	{
		owner = uicontroller;
		request = accountstate;
		activity = ftbnactivity;
		retry = flag;
	}

	@Override
	public final void run()
	{
		UIController.routeAfterLogin(request.accounts, request.accountType, activity, retry);
	}
}
