/*
 * Builds the profile hub, where each row is bound to a command: most rows open another screen
 * through an IntentCommand, and the telephone row gets a SetStringCommand holding the full phone
 * number. That row is shown only when the controller reports phone service and the current state
 * doesn't disable the phone; otherwise it is hidden. The screen registers with UIController on
 * create and removes itself on destroy, and it attaches on start and detaches on stop. Back sets a
 * result and finishes.
 */
package com.att.connect;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;

import com.att.log.Logger2;
import com.att.connect.commands.CommandActivity;
import com.att.connect.commands.IntentCommand;
import com.att.util.CallUiUtils;

import engine.com.att.errors.Analytics;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.command.Command;
import engine.com.att.connect.command.SetStringCommand;
import engine.com.att.connect.ConnectController;

public class InfoProfileActivity extends CommandActivity
{
	/**
	 * Completed commands need no follow-up on this screen.
	 */
	@Override
	public final void onCommandDone(Command command)
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window feature must be requested before super.onCreate sets up the content.
		supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
		super.onCreate( savedInstanceState );
		
		if ( CallUiUtils.isPhone() )
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// The up arrow is shown only on phones.
			getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		}
		else
		{
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		UIController.getInstance().addActivity(this);
		
		setContentView( R.layout.info_profile_screen);

		new MyProfile().load();
		
		Intent myIntent = new Intent( this, MyProfileActivity.class );
		bindCommand( R.id.personal_info_id,
				new IntentCommand( this, myIntent ) );
		
		Intent accountsIntent = new Intent (this, AccountsActivity.class);
		bindCommand( R.id.accounts_cat_id, 
				new IntentCommand( this, accountsIntent ) );
		

		if (ConnectController.InstanceHolder.instance.hasPhoneService()
			&& !ConnectController.InstanceHolder.instance.stateMachine.currentState.isPhoneDisabled() )
		{
			MyProfile myProfile = new MyProfile();
			myProfile.load();
			// The parts are joined with no separators, so countryCode 1, area 23 and phoneNumber
			// 456 give 123456.
			String fullTelephoneNumber = myProfile.countryCode + myProfile.area + myProfile.phoneNumber ; 
			bindCommand( R.id.tel_issue_id,
					new SetStringCommand(fullTelephoneNumber));
		}
		else 
		{
			View row = findViewById(R.id.tel_issue_id);
			// The null check covers layouts without this row.
			if (row != null)
			{
			  row.setVisibility(View.GONE);
			}
		}
		
		Intent reportIntent = new Intent(this, ReportProblemActivity.class);
		bindCommand( R.id.app_issue_id, 
				new IntentCommand( this, reportIntent ) );
		
		Intent infoIntent = new Intent(this, InfoActivity.class);
		bindCommand( R.id.about_id, 
				new IntentCommand( this, infoIntent ) );
	}
	
	@Override
	protected void onDestroy()
	{
		UIController.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() 
	{
		Logger2.trace("back pressed");
		// 0xFFFFFFFF is -1, the value of Activity.RESULT_OK, so the caller sees success on back.
		setResult( 0xFFFFFFFF);
		finish();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// Unlike the other screens, this one attaches in onStart and detaches in onStop.
		UIController.getInstance().attach(this, null);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Analytics.Connect.trackScreen( getString( R.string.infoProfileScreenName ) );
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		UIController.getInstance().detachActivity(this);
	}

	@Override
	public String toString()
	{
		return "InfoProfileActivity";
	}
	
}
