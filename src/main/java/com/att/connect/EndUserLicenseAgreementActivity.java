/*
 * Shows the terms screen with a description whose license-agreement text is a tappable link, plus
 * agree and decline buttons. The screen registers with UIController on create and removes itself
 * on destroy, and it attaches on resume and detaches on pause. AppRestartState.begin runs on each
 * start, and either button calls end. Agreeing stores true, finishes the screen and loads the
 * registry's launcher intent. Declining stores false and requests an app exit only when the screen
 * was opened from a link.
 */
package com.att.connect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.att.util.EmptySpaceLinkMovement;

import engine.com.att.errors.AppRestartState;
import engine.com.att.util.PrefsStore;

/**
 * Terms & Conditions Screen
 */
public class EndUserLicenseAgreementActivity extends AppCompatActivity  implements View.OnClickListener
{

	// Opens the license agreement page in a web view
	static void openLicenseAgreement(EndUserLicenseAgreementActivity activity, String url)
	{
		// The web view receives the page through the url and TITLE extras.
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("TITLE", activity.getString(R.string.license_agreement));
		activity.startActivity(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		UIController.getInstance().attach(this, null);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		UIController.getInstance().detachActivity(this);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if ( com.att.util.CallUiUtils.isPhone() )
		{
			setRequestedOrientation( android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		}
		else
		{
			setRequestedOrientation( android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		UIController.getInstance().addActivity(this);
		setContentView( R.layout.eula_screen );

		TextView tv = (TextView) findViewById(R.id.eula_desc);
		// The layout text must be plain rather than styled for this cast to work. It is a format
		// pattern that takes the link text as its one argument.
		String linkedText = (String)tv.getText();
		String link = getResources().getString(R.string.license_agreement);
		linkedText = String.format(linkedText, link);
		SpannableString ss = new SpannableString(linkedText);
		EulaLinkSpan linkSpan = new EulaLinkSpan(this);
		int idx = linkedText.indexOf(link);
		// The span runs from the start of the link to the end of the text, so anything after the
		// link is clickable too. If the link text is absent, idx is -1 and setSpan throws.
		ss.setSpan(linkSpan, idx, linkedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
		tv.setMovementMethod(EmptySpaceLinkMovement.getInstance());
		
		Button agree = ((Button)findViewById(R.id.eula_agree_button));
		agree.setClickable( true);
		agree.setOnClickListener( this);
		
		Button decline = ((Button)findViewById(R.id.eula_decline_button));
		decline.setClickable( true);
		decline.setOnClickListener(this);
		View unsupportedLayout = findViewById(R.id.unsupportedDeviceFooter);
		
		// The unsupported-device footer stays visible only on devices that fail the support check.
		if ( com.att.util.CallUiUtils.isDeviceSupported(this) )
		{
			unsupportedLayout.setVisibility( View.GONE);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		UIController.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent( intent );
	}
	
	@Override
	public void onClick(View v)
	{
		switch( v.getId() )
		{
		case R.id.eula_agree_button:
		{
			AppRestartState.Instance.end();
			// Acceptance is stored before finishing. The registry then loads its stored launcher intent.
			PrefsStore.getInstance().setBoolean("isEulaAccepted", true);
			finish();
			UIController.getInstance().removeActivity( this);
			UIController registry = UIController.getInstance();
			com.att.log.Logger2.info("UIController.eulaAccepted");
			registry.loadIntent(registry.launcherIntent);
			break;
		}
		case R.id.eula_decline_button:
			AppRestartState.Instance.end();
			PrefsStore.getInstance().setBoolean("isEulaAccepted", false);
			
			// Without the OPENED_FROM_LINK extra, declining only closes this screen.
			if (getIntent().getBooleanExtra("OPENED_FROM_LINK", false) == true)
			{
				AppRestartState.Instance.exitRequested = true;
				AppRestartState.Instance.requestExit("EULA Declined");
			}
			
			finish();
		default:
			break;
		}
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		// Pairs with the end call made by either button.
		AppRestartState.Instance.begin();
	}
	
	public void learnMoreClicked(View v)
	{
		// The dialog explains that the device is not supported, and its single OK button is
		// handled by EulaDismissListener.
		FragmentAlertDialog.FragmentAlertDialogBuilder bldr = new FragmentAlertDialog.FragmentAlertDialogBuilder(this);
		bldr.setMessage(getResources().getString(R.string.eula_certified_device_dialog));
		bldr.setTitle(getResources().getString(R.string.eula_device_not_supported));
		bldr.setPositiveButton(R.string.ok, new EulaDismissListener(this));
		FragmentAlertDialog dialog = bldr.build();
		dialog.show(getSupportFragmentManager(), "");
	}

	@Override
	public String toString()
	{
		return "EndUserLicenseAgreementActivity";
	}

}
