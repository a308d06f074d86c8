/*
 * On click, starts DialInInstructionsActivity with the stored URL in the "url" extra, using
 * request code 1003 so the starting activity can match the result.
 */
package com.att.connect;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

final class DialInInstructionsClickListener
    implements android.content.DialogInterface.OnClickListener
{

	final AppCompatActivity activity;
	final String url;

	DialInInstructionsClickListener(AppCompatActivity appcompatactivity, String s)
	{
		activity = appcompatactivity;
		url = s;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		Intent intent = new Intent(activity, DialInInstructionsActivity.class);
		intent.putExtra("url", url);
		activity.startActivityForResult(intent, 1003);
	}
}
