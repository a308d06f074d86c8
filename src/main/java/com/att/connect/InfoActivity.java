/*
 * Shows the app version and two buttons that open the license agreement and intellectual property
 * pages in WebViewActivity. It picks portrait on phones and sensor landscape otherwise. It
 * registers with UIController on create, removes itself on destroy, and attaches and detaches
 * around resume and pause. When started with IN_CONFERENCE and UiHelper reports a restart, it
 * returns before building any UI. Once attached to its window, its height is set from a dimension
 * resource.
 */
package com.att.connect;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.att.util.UiHelper;

import engine.com.att.errors.AppRestartState;
import engine.com.att.util.DeviceEnvironment;

/**
 * Info screen: app version and legal links
 */
public class InfoActivity extends AppCompatActivity  implements View.OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The orientation is requested before super.onCreate.
		if ( com.att.util.CallUiUtils.isPhone() )
		{
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		super.onCreate( savedInstanceState );
		// The restart check is only made when the screen was opened from a conference.
		if ( getIntent().getBooleanExtra( "IN_CONFERENCE", false)
			&& UiHelper.closeActivitiesIfRestarted(this))
		{
			return;
		}
		UIController.getInstance().addActivity(this);
		setContentView( R.layout.info_screen);
		
		TextView versionTextView = (TextView) findViewById(R.id.version);
		// The version name from DeviceEnvironment fills the version_format pattern.
		versionTextView.setText(String.format(
				getResources().getString(R.string.version_format), 
				DeviceEnvironment.getVersionName(this)
				)			
		       );

		((Button)findViewById(R.id.license_agreement_button)).setClickable(true);
		((Button)findViewById(R.id.license_agreement_button)).setOnClickListener(this);
		((Button)findViewById(R.id.intellectual_property_button)).setClickable(true);
		((Button)findViewById(R.id.intellectual_property_button)).setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy()
	{
		UIController.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() 
	{
		UIController.getInstance().detachActivity(this);
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		UIController.getInstance().attach(this, null);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.license_agreement_button:
				openWebPage( getString(R.string.license_agreement_link), getString(R.string.license_agreement) );
				break;
	
			case R.id.intellectual_property_button:
				openWebPage( getString(R.string.intellectual_property_link), getString(R.string.intellectual_property) );
				break;
		}

	}

	private void openWebPage(String url, String title)
	{
		Intent engageIntent = new Intent(this, WebViewActivity.class);
		engageIntent.putExtra("url", url);
		engageIntent.putExtra("TITLE", title);
		// Passes whether an event is in progress, so the web view screen can act on it.
		engageIntent.putExtra("IS_CALLED_IN_EVENT", AppRestartState.isInEvent() );
		startActivity(engageIntent);
	}

	@Override
	public String toString()
	{
		return "InfoActivity";
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Sizing happens here because the window must exist before its height can be set.
		UiHelper.setCenteredHeight(getWindow(), R.dimen.info_activity_as_dialog_height );
	}

	
}
