package com.att.connect;

import android.content.DialogInterface;

/**
 * Click listener that finishes the activity.
 */
final class ChangeNameFinishClickListener
	implements DialogInterface.OnClickListener {
	final ChangeNameActivity activity;


	/**
	 * Instantiates a new finish click listener.
	 * @param activity the activity
	 */
	ChangeNameFinishClickListener(final ChangeNameActivity activity) {
		this.activity = activity;
	}


	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Any button finishes the whole activity, not just the dialog.
		this.activity.finish();
	}
}
