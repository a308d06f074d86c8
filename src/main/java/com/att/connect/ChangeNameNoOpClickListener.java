/*
 * Dialog click listener whose click does nothing, so the button has no action of its own.
 */
package com.att.connect;

import android.content.DialogInterface;

final class ChangeNameNoOpClickListener
	implements DialogInterface.OnClickListener
{

	final ChangeNameActivity activity;

	ChangeNameNoOpClickListener(final ChangeNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		/* Do nothing */
	}

}
